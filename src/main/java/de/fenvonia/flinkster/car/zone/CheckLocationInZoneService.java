/*
 * Decides whether the user's last known location lies inside the booking station's zone polygon
 * and reports one Result to the listener. The entry point is onApiClientConnected. A missing
 * location gives LOCATION_NOT_AVAILABLE, a missing station gives PROCESS_FAILED, and a non-virtual
 * station gives STATION_NOT_VIRTUAL. A virtual station whose zone is already loaded is tested at
 * once. Otherwise the full station is fetched, then its zone through requestZone, which subclasses
 * may replace, and only then is the polygon tested. The HAL3 receivers are kept in fields so
 * cancelCheckService can unregister them.
 */
package de.fenvonia.flinkster.car.zone;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;

import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.kml.KMLZone;
import de.fenvonia.flinkster.api.hal3.kml.KmlRequestObject;
import de.fenvonia.flinkster.api.hal3.kml.KmlResponseObject;
import de.fenvonia.flinkster.api.hal3.model.HAL3Error;
import de.fenvonia.flinkster.api.hal3.model.Station;
import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.api.hal3.requests.GetStationRequest;
import de.fenvonia.flinkster.api.hal3.responses.GetStationResponse;
import de.fenvonia.flinkster.api.persistent.Account;
import de.fenvonia.flinkster.booking.delegates.ApiClientHelper;
import de.fenvonia.flinkster.receiver.FullStationReceiver;
import de.fenvonia.flinkster.receiver.ZoneReceiver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class CheckLocationInZoneService implements ApiClientHelper.OnConnectedListener {
    
    /**
     * STATION_NOT_VIRTUAL means the station has no zone to test against. PROCESS_FAILED covers a
     * missing station and failed server requests.
     */
    public enum Result {
        LOCATION_NOT_AVAILABLE,
        INSIDE,
        OUTSIDE,
        PROCESS_FAILED,
        STATION_NOT_VIRTUAL
    }
    
    public interface OnCheckCompletedListener {
        void onCheckCompleted(CheckLocationInZoneService.Result result);
    }
    
    private HAL3Client hal3Client;
    private FullStationReceiver fullStationReceiver;
    private ZoneReceiver zoneReceiver;
    private Booking bookingInfo;
    private Account account;
    
    protected OnCheckCompletedListener listener;
    
    protected CheckLocationInZoneService(HAL3Client client, Booking booking, OnCheckCompletedListener listener, Account account){
        this.hal3Client = client;
        this.bookingInfo = booking;
        this.listener = listener;
        this.account = account;
    }
    
    @Override
    public void onApiClientConnected(Bundle bundle, GoogleApiClient client) {
        FusedLocationProviderApi fusedLocationProviderApi = LocationServices.FusedLocationApi;
        // Location must be reported available and a last fix must exist. Otherwise the listener
        // gets LOCATION_NOT_AVAILABLE.
        if (checkLocationAvailable(client) && fusedLocationProviderApi.getLastLocation(client) != null) {
            Location userLocation = fusedLocationProviderApi.getLastLocation(client);
            
            LatLng lastLoc = new LatLng(userLocation.getLatitude(), userLocation.getLongitude());
            
            Station station = bookingInfo.getStation();
            
            if(station == null){
                this.listener.onCheckCompleted(Result.PROCESS_FAILED);
            }else{
                if(station.isVirtual()){
                    KMLZone zone = station.getZone();
                    if(zone == null){
                        // The station in the booking may lack its zone, so the full station is
                        // loaded before the zone is requested.
                        requestFullStation(lastLoc, station);
                    }else{
                        checkZoneContainsLocation(zone, lastLoc);
                    }
                }else{
                    this.listener.onCheckCompleted(Result.STATION_NOT_VIRTUAL);
                }
            }
            
        } else {
            if(listener != null){
                listener.onCheckCompleted(Result.LOCATION_NOT_AVAILABLE);
            }
        }
    }
    
    /**
     * The location is captured in the receiver so the asynchronous zone reply can be tested
     * against the same point.
     */
    private ZoneReceiver getZoneReceiver(final LatLng lastLatLng){
        return new ZoneReceiver(new ZoneReceiver.OnZoneReceiveListener() {
            @Override
            public void onZoneReceived(KmlResponseObject zone) {
                checkZoneContainsLocation(zone.kmlZone(), lastLatLng);
            }
            @Override
            public void onZoneFailed(HAL3Error error) {
                listener.onCheckCompleted(Result.PROCESS_FAILED);
            }
        });
    }
    
    private FullStationReceiver getFullStationReceiver(final LatLng lastLatLng){
        return new FullStationReceiver(new FullStationReceiver.OnFullStationReceivedListener() {
            @Override
            public void onSuccess(GetStationResponse stationResp) {
                Station station = stationResp.getStation();
                // The freshly loaded station decides again whether it is virtual, and a
                // non-virtual one ends the check.
                if (station.isVirtual())
                    requestZone(lastLatLng, station);
                else
                    listener.onCheckCompleted(Result.STATION_NOT_VIRTUAL);
            }
            @Override
            public void onError(HAL3Error error) {
                listener.onCheckCompleted(Result.PROCESS_FAILED);
            }
        });
    }
    
    /**
     * Protected so a subclass can take the zone from another source. The multicity service
     * overrides it.
     */
    protected void requestZone(LatLng location, Station station){
        KmlRequestObject req = new KmlRequestObject(station.kmlLink(), station.getUid());
        // Kept in a field so cancelCheckService can unregister it while the request is pending.
        zoneReceiver = getZoneReceiver(location);
        hal3Client.getStationZone(req, zoneReceiver);
    }
    
    private void requestFullStation(LatLng location, Station station){
        fullStationReceiver = getFullStationReceiver(location);
        hal3Client.getStation(new GetStationRequest(station.getUid()), fullStationReceiver, account);
    }
    
    protected void checkZoneContainsLocation(KMLZone zone, LatLng lastLocation){
        List<LatLng> zoneCoordinates = new ArrayList<LatLng>();
        Iterator<double[]> it = zone.coordinates();
        while(it.hasNext()){
            double[] d = it.next();
            // Each pair is read as latitude first, then longitude, so the zone's iterator must
            // yield them in that order.
            LatLng l = new LatLng(d[0], d[1]);
            zoneCoordinates.add(l);
        }
        
        // With geodesic set to true, polygon edges are treated as great-circle segments. An empty
        // coordinate list contains nothing, so it yields OUTSIDE.
        boolean contains = PolyUtil.containsLocation(lastLocation, zoneCoordinates, true);
        CheckLocationInZoneService.Result result = contains ? Result.INSIDE:Result.OUTSIDE;
        listener.onCheckCompleted(result);
    }
    
    private boolean checkLocationAvailable(GoogleApiClient client){
        FusedLocationProviderApi fusedLocationProviderApi = LocationServices.FusedLocationApi;
        LocationAvailability locAvailability =  fusedLocationProviderApi.getLocationAvailability(client);
        
        // A null availability is treated as location not available.
        return locAvailability == null ? false:locAvailability.isLocationAvailable();
    }
    
    /**
     * Only the HAL3 receivers stored in the fields are unregistered. Work started by an overriding
     * requestZone is not tracked here.
     */
    public void cancelCheckService(Context context){
        if(fullStationReceiver != null){
            LocalBroadcastManager.getInstance(context).unregisterReceiver(fullStationReceiver);
            fullStationReceiver = null;
        }
        if(zoneReceiver != null){
            LocalBroadcastManager.getInstance(context).unregisterReceiver(zoneReceiver);
            zoneReceiver = null;
        }
    }

}

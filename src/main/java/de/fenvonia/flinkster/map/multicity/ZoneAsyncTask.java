/*
 * Downloads an XML document from a fixed URL on a background thread, takes the text of its first
 * coordinates element and turns it into a list of points for the listener. The raw coordinates
 * text is also returned as the task result. The listener is called from doInBackground itself, and
 * only when one is set and the task is not cancelled, so setListener has to be called before the
 * task runs. cancel(Context) forwards to cancel(true), so the isCancelled checks then suppress
 * later callbacks.
 */
package de.fenvonia.flinkster.map.multicity;

import android.content.Context;

import de.fenvonia.flinkster.api.hal3.ParallelTask;
import de.fenvonia.flinkster.api.hal3.model.FLatLng;
import de.fenvonia.flinkster.map.generic.ICancelable;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public abstract class ZoneAsyncTask extends ParallelTask<Void, Void, String>
	implements ICancelable {

    public interface OnZoneLoadedListener {
	public void onSuccess(ArrayList<FLatLng> polyline);

	public void onError(Exception e);
    }

    /**
     * Address of the remote document, fixed at construction.
     */
    private final String url;

    /**
     * May stay null, in which case every success and error callback is skipped.
     */
    private OnZoneLoadedListener listener;

    public ZoneAsyncTask(String url) {
	this.url = url;
    }

    @Override
    protected String doInBackground(Void... params) {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db = null;
        // Stays null unless the coordinates text was read, so a failed load returns null.
        String result = null;
        InputStream inputStream = null;

        // do not resolve external entities of the remote document
        try {
        	dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        	dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
        	// the parser does not support these features
        }

        try {
    	db = dbf.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
    	if (listener != null && !isCancelled()) {
    	    listener.onError(e);
    	}
    	e.printStackTrace();
        }

        // Only item(0), the first coordinates element, and its first child node are read; any
        // further ones are ignored.
        try {
        	// create the url
        	URL url = new URL(this.url);

        	// open the stream to the remote file
        	inputStream = url.openStream();

        	// read the coordinates text of the document
        	String coordinatesString = db.parse(inputStream).getElementsByTagName("coordinates").item(0).getFirstChild().getTextContent();
        	result = coordinatesString;

        	// parse the polygon out of the coordinates text
        	ArrayList<FLatLng> list = parseCoordinates(coordinatesString);

        	if (listener != null && !isCancelled()) {
        		listener.onSuccess(list);
        	}
        } catch (InterruptedIOException e) {
        	e.printStackTrace();
        } catch (SAXException | IOException e) {
        	if (listener != null && !isCancelled()) {
        		listener.onError(e);
        	}
        	e.printStackTrace();
        } finally {
        	// The stream is closed on every path once it was opened.
        	if (inputStream != null) {
        		try {
        			inputStream.close();
        		} catch (IOException e) {
        			e.printStackTrace();
        		}
        	}
        }

        return result;
    }

    @Override
    public void cancel(Context context) {
	cancel(true);
    }

    /**
     * Each non-blank line holds "longitude,latitude" with any further values ignored; for example
     * "13.4,52.5,0" becomes FLatLng(52.5, 13.4).
     */
    private ArrayList<FLatLng> parseCoordinates(String coordinatesString) {
	String[] coordinateLines = coordinatesString.split("\\n");

	ArrayList<FLatLng> result = new ArrayList<FLatLng>();
	for (String line : coordinateLines) {
	    if (line.trim().isEmpty()) {
		continue;
	    }

	    String[] values = line.split(",");
	    // Longitude comes first in each line, so the two values are swapped when building the
	    // FLatLng.
	    double longitude = Double.valueOf(values[0]);
	    double latitude = Double.valueOf(values[1]);

	    result.add(new FLatLng(latitude, longitude));
	}

	return result;
    }

    public void setListener(OnZoneLoadedListener listener) {
	this.listener = listener;
    }
}

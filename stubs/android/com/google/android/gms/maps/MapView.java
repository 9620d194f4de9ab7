// Stand-in for com.google.android.gms.maps.MapView (Google Maps, play-services-maps), written from the app's
// callers. A plain view that needs no Play services: it draws the GoogleMap's polygons, markers, my-location dot
// and info window (a child view built from the InfoWindowAdapter) in web-mercator projection on a plain ground,
// pans on drags, hands taps to the map (marker or map click) and shows zoom and my-location buttons.
// getMapAsync answers on the main looper once the view has been laid out.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws everything itself on a Canvas, without Play services, and shows polygons, the my-location
 * dot, markers and the info window over a flat ground. The real view also zooms on pinch and
 * double tap and rotates and tilts. This stub only pans on a one-finger drag and treats a tap as a
 * click.
 */
public class MapView extends FrameLayout {

	private static final String KEY_LATITUDE = "map.camera.latitude";
	private static final String KEY_LONGITUDE = "map.camera.longitude";
	private static final String KEY_ZOOM = "map.camera.zoom";

	private final GoogleMap map;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<OnMapReadyCallback> pendingCallbacks = new ArrayList<>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private final float density;
	private final int touchSlop;
	private final LinearLayout zoomControls;
	private final TextView myLocationButton;
	private View infoWindow;
	private boolean laidOut;
	private boolean deliveryPosted;
	private boolean dragging;
	private float downX;
	private float downY;
	private float lastX;
	private float lastY;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		density = getResources().getDisplayMetrics().density;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// The map is made here with the view, so getMapAsync works even when onCreate is never
		// forwarded, which the real view needs.
		map = new GoogleMap(this);

		zoomControls = new LinearLayout(context);
		zoomControls.setOrientation(LinearLayout.VERTICAL);
		zoomControls.addView(button("+", "Zoom in", v -> map.zoomBy(1f)));
		zoomControls.addView(button("\u2212", "Zoom out", v -> map.zoomBy(-1f)));
		addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
		myLocationButton = button("\u25CE", "My Location", v -> map.myLocationButtonClicked());
		addView(myLocationButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
		updateControls();
	}

	private TextView button(String label, String description, View.OnClickListener listener) {
		TextView button = new TextView(getContext());
		button.setText(label);
		button.setContentDescription(description);
		button.setTextSize(20);
		button.setTextColor(0xff424242);
		button.setGravity(Gravity.CENTER);
		button.setMinWidth(dp(40));
		button.setMinHeight(dp(40));
		button.setBackgroundColor(0xeeffffff);
		button.setOnClickListener(listener);
		return button;
	}

	private int dp(float value) {
		return Math.round(value * density);
	}

	// Lifecycle, as forwarded by the host.

	public void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null && savedInstanceState.containsKey(KEY_ZOOM)) {
			LatLng target = new LatLng(savedInstanceState.getDouble(KEY_LATITUDE), savedInstanceState.getDouble(KEY_LONGITUDE));
			map.restoreCamera(CameraPosition.fromLatLngZoom(target, savedInstanceState.getFloat(KEY_ZOOM)));
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		CameraPosition camera = map.getCameraPosition();
		outState.putDouble(KEY_LATITUDE, camera.target.latitude);
		outState.putDouble(KEY_LONGITUDE, camera.target.longitude);
		outState.putFloat(KEY_ZOOM, camera.zoom);
	}

	public void onResume() {
		// the user's location may have changed while paused
		invalidate();
	}

	/**
	 * This does nothing here, while the real view pauses its map when this call is forwarded.
	 */
	public void onPause() {
	}

	public void onDestroy() {
		pendingCallbacks.clear();
		mainHandler.removeCallbacksAndMessages(null);
		map.destroy();
	}

	public void getMapAsync(OnMapReadyCallback callback) {
		pendingCallbacks.add(callback);
		deliverWhenLaidOut();
	}

	private void deliverWhenLaidOut() {
		if (deliveryPosted || pendingCallbacks.isEmpty() || !laidOut || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		deliveryPosted = true;
		mainHandler.post(() -> {
			deliveryPosted = false;
			List<OnMapReadyCallback> callbacks = new ArrayList<>(pendingCallbacks);
			pendingCallbacks.clear();
			for (OnMapReadyCallback callback : callbacks) {
				callback.onMapReady(map);
			}
		});
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		laidOut = true;
		placeInfoWindow();
		deliverWhenLaidOut();
	}

	// Called by GoogleMap and UiSettings.

	void mapChanged() {
		invalidate();
		if (infoWindow != null) {
			requestLayout();
		}
	}

	void updateControls() {
		zoomControls.setVisibility(map.getUiSettings().zoomControlsEnabled ? VISIBLE : GONE);
		myLocationButton.setVisibility(map.isMyLocationButtonShown() ? VISIBLE : GONE);
		int margin = dp(8);
		int[] padding = map.padding;
		for (View control : new View[] {zoomControls, myLocationButton}) {
			LayoutParams params = (LayoutParams) control.getLayoutParams();
			params.setMargins(padding[0] + margin, padding[1] + margin, padding[2] + margin, padding[3] + margin);
			control.setLayoutParams(params);
		}
	}

	/**
	 * Returns whether a window is shown: without adapter views and without a title there is none.
	 */
	boolean showInfoWindow(Marker marker) {
		if (infoWindow != null) {
			removeView(infoWindow);
			infoWindow = null;
		}
		if (marker != null) {
			infoWindow = buildInfoWindow(marker);
			if (infoWindow != null) {
				addView(infoWindow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			}
		}
		invalidate();
		return infoWindow != null;
	}

	private View buildInfoWindow(Marker marker) {
		GoogleMap.InfoWindowAdapter adapter = map.infoWindowAdapter;
		View window = adapter != null ? adapter.getInfoWindow(marker) : null;
		if (window == null) {
			View contents = adapter != null ? adapter.getInfoContents(marker) : null;
			if (contents == null) {
				if (marker.getTitle() == null) {
					return null;
				}
				contents = defaultContents(marker);
			}
			FrameLayout frame = new FrameLayout(getContext());
			frame.setBackgroundColor(Color.WHITE);
			frame.setPadding(dp(8), dp(8), dp(8), dp(8));
			detach(contents);
			frame.addView(contents);
			window = frame;
		}
		detach(window);
		// The window is one click target, as if it were a picture of its views.
		FrameLayout holder = new FrameLayout(getContext()) {
			@Override
			public boolean onInterceptTouchEvent(MotionEvent event) {
				return true;
			}
		};
		holder.setContentDescription("Info window");
		holder.addView(window);
		holder.setOnClickListener(v -> map.infoWindowClicked());
		return holder;
	}

	private static void detach(View view) {
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}

	private View defaultContents(Marker marker) {
		LinearLayout contents = new LinearLayout(getContext());
		contents.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(getContext());
		title.setText(marker.getTitle());
		title.setTypeface(Typeface.DEFAULT_BOLD);
		contents.addView(title);
		if (marker.getSnippet() != null) {
			TextView snippet = new TextView(getContext());
			snippet.setText(marker.getSnippet());
			contents.addView(snippet);
		}
		return contents;
	}

	private void placeInfoWindow() {
		Marker marker = map.infoWindowMarker;
		if (infoWindow == null || marker == null) {
			return;
		}
		Projection projection = map.getProjection();
		Point at = projection.toScreenLocation(marker.getPosition());
		int width = infoWindow.getMeasuredWidth();
		int height = infoWindow.getMeasuredHeight();
		int left = at.x - width / 2;
		int top = markerBounds(marker, projection).top - height;
		infoWindow.layout(left, top, left + width, top + height);
	}

	private Bitmap icon(Marker marker) {
		return marker.getIcon() == null ? null : marker.getIcon().toBitmap(getResources());
	}

	/**
	 * The marker's image stands on its position, centred; without an image the default pin does.
	 */
	Rect markerBounds(Marker marker, Projection projection) {
		Point at = projection.toScreenLocation(marker.getPosition());
		Bitmap icon = icon(marker);
		int halfWidth = icon != null ? icon.getWidth() / 2 : dp(10);
		int height = icon != null ? icon.getHeight() : dp(24);
		return new Rect(at.x - halfWidth, at.y - height, at.x + halfWidth, at.y);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A flat colour stands in for the base map. Unlike the real view, no tiles, roads or
		// labels are ever drawn.
		canvas.drawColor(0xffe8e6df);
		Projection projection = map.getProjection();

		for (Polygon polygon : map.polygons) {
			path.reset();
			List<LatLng> points = polygon.getPoints();
			for (int i = 0; i < points.size(); i++) {
				Point point = projection.toScreenLocation(points.get(i));
				if (i == 0) {
					path.moveTo(point.x, point.y);
				} else {
					path.lineTo(point.x, point.y);
				}
			}
			path.close();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(polygon.getFillColor());
			canvas.drawPath(path, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(polygon.getStrokeWidth());
			paint.setColor(polygon.getStrokeColor());
			canvas.drawPath(path, paint);
		}

		Location myLocation = map.getMyLocation();
		if (myLocation != null) {
			Point point = projection.toScreenLocation(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()));
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.WHITE);
			canvas.drawCircle(point.x, point.y, dp(8), paint);
			paint.setColor(0xff1a73e8);
			canvas.drawCircle(point.x, point.y, dp(6), paint);
		}

		for (Marker marker : map.markers) {
			if (!marker.isVisible()) {
				continue;
			}
			Rect bounds = markerBounds(marker, projection);
			Bitmap icon = icon(marker);
			if (icon != null) {
				canvas.drawBitmap(icon, bounds.left, bounds.top, null);
			} else {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(0xffd93025);
				canvas.drawCircle(bounds.centerX(), bounds.top + dp(10), dp(9), paint);
				paint.setStrokeWidth(dp(3));
				canvas.drawLine(bounds.centerX(), bounds.top + dp(16), bounds.centerX(), bounds.bottom, paint);
			}
		}
	}

	/**
	 * A tap goes to the map (marker, else map click); a drag pans the camera.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = lastX = event.getX();
				downY = lastY = event.getY();
				dragging = false;
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
					dragging = true;
				}
				if (dragging) {
					map.pan(event.getX() - lastX, event.getY() - lastY);
					lastX = event.getX();
					lastY = event.getY();
				}
				return true;
			case MotionEvent.ACTION_UP:
				if (!dragging) {
					map.tap(event.getX(), event.getY());
				}
				return true;
			default:
				return super.onTouchEvent(event);
		}
	}
}

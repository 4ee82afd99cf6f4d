// Stand-in for the map renderer behind play-services-maps' SupportMapFragment and MapView, which needs Google Play
// services (absent under Robolectric, so getMapAsync never answers). These Robolectric shadows hand the callback a
// real GoogleMap over a delegate that keeps what is added to it (the options of each marker, polyline, circle ...;
// removed ones dropped) and the camera. Register with @Config(shadows = {MapStandIn.Fragment.class, MapStandIn.View.class})
// and read it with MapStandIn.of(fragmentOrMapView). Test scope (it needs Robolectric), hence here and not in stubs/java.
package stubmaps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewGroup;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapStandIn {
    /** The options of everything on the map, in the order added. */
    public final List<Object> added = new ArrayList<>();
    public CameraPosition camera;
    private GoogleMap map;

    @Implements(SupportMapFragment.class)
    public static class Fragment extends MapStandIn {
        @Implementation
        protected void getMapAsync(OnMapReadyCallback callback) { give(callback); }
    }

    /** A view's shadow keeps the view shadows' line, so it holds its map beside. */
    @Implements(MapView.class)
    public static class View extends ShadowViewGroup {
        final MapStandIn map = new MapStandIn();

        @Implementation
        protected void getMapAsync(OnMapReadyCallback callback) { map.give(callback); }
    }

    /** The map of a SupportMapFragment or MapView. */
    public static MapStandIn of(Object fragmentOrView) {
        Object s = Shadow.extract(fragmentOrView);
        return s instanceof View ? ((View) s).map : (MapStandIn) s;
    }

    void give(OnMapReadyCallback callback) {
        if (map == null) {
            // the factories' update and icon makers: each hands back what it was asked, wrapped
            for (Class<?> f : new Class<?>[]{CameraUpdateFactory.class, BitmapDescriptorFactory.class})
                for (Method m : f.getMethods())
                    if (Modifier.isStatic(m.getModifiers()) && m.getParameterCount() == 1 && m.getParameterTypes()[0].isInterface()) {
                        try {
                            m.invoke(null, proxy(m.getParameterTypes()[0], (p, fm, a) -> ObjectWrapper.wrap(new Object[]{fm.getName(), a})));
                        } catch (ReflectiveOperationException e) {
                            throw new IllegalStateException(e);
                        }
                    }
            map = new GoogleMap(proxy(IGoogleMapDelegate.class, this::map));
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    private Object map(Object self, Method m, Object[] a) {
        String n = m.getName();
        if (n.startsWith("add")) {
            added.add(a[0]);
            return proxy(m.getReturnType(), part(a[0]));
        }
        if (n.equals("clear")) added.clear();
        else if (n.equals("getCameraPosition")) return camera;
        else if (n.startsWith("moveCamera") || n.startsWith("animateCamera")) move((Object[]) ObjectWrapper.unwrap((IObjectWrapper) a[0]));
        else return plain(self, m, a);
        return null;
    }

    private void move(Object[] update) {
        LatLng target = camera == null ? new LatLng(0, 0) : camera.target;
        float zoom = camera == null ? 0 : camera.zoom;
        for (Object o : (Object[]) update[1]) {
            if (o instanceof CameraPosition) { camera = (CameraPosition) o; return; }
            if (o instanceof LatLng) target = (LatLng) o;
            if (o instanceof Float) zoom = "zoomBy".equals(update[0]) ? zoom + (Float) o : (Float) o;
        }
        camera = new CameraPosition(target, zoom, 0, 0);
    }

    /** A marker, polyline ... on the map: answers from its options, keeps what is set later, leaves on remove. */
    private InvocationHandler part(Object options) {
        Map<String, Object> set = new HashMap<>();
        return (self, m, a) -> {
            String n = m.getName();
            if (n.equals("remove")) added.remove(options);
            else if (n.startsWith("set") && a != null && a.length == 1) set.put(n.substring(3), a[0]);
            else if (set.containsKey(n.replaceFirst("^(get|is)", ""))) return set.get(n.replaceFirst("^(get|is)", ""));
            else if (a == null) {
                try {
                    return options.getClass().getMethod(n).invoke(options);
                } catch (NoSuchMethodException e) {
                    return plain(self, m, a);
                }
            } else return plain(self, m, a);
            return null;
        };
    }

    /** What any part answers by itself: identity for its equality and hash, empty values, a further part. */
    private static Object plain(Object self, Method m, Object[] a) {
        Class<?> r = m.getReturnType();
        if (r == boolean.class) return a != null && a.length == 1 && a[0] == self;
        if (r == int.class) return a == null && !m.getName().startsWith("get") ? System.identityHashCode(self) : 0;
        if (r == float.class) return 0f;
        if (r == long.class) return 0L;
        if (r == double.class) return 0d;
        return r.isInterface() ? proxy(r, MapStandIn::plain) : null;
    }

    private static <T> T proxy(Class<T> type, InvocationHandler h) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, h));
    }
}

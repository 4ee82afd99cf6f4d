// Stand-in for the map renderer behind play-services-maps' SupportMapFragment, which needs Google Play
// services (absent under Robolectric, so getMapAsync never answers). This Robolectric shadow hands the callback a
// real GoogleMap over a delegate that keeps what is added to it (the options of each marker and polyline) and the
// camera. Register with @Config(shadows = MapStandIn.Fragment.class) and read
// it with MapStandIn.of(fragment). Test scope (it needs Robolectric), hence here and not in stubs/java.
package stubmaps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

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

    /** The map of a SupportMapFragment. */
    public static MapStandIn of(Object fragment) {
        return (MapStandIn) Shadow.extract(fragment);
    }

    void give(OnMapReadyCallback callback) {
        if (map == null) {
            // the factories' update and icon makers: each hands back the arguments it was given, wrapped
            for (Class<?> f : new Class<?>[]{CameraUpdateFactory.class, BitmapDescriptorFactory.class})
                for (Method m : f.getMethods())
                    if (Modifier.isStatic(m.getModifiers()) && m.getParameterCount() == 1 && m.getParameterTypes()[0].isInterface()) {
                        try {
                            m.invoke(null, proxy(m.getParameterTypes()[0], (p, fm, a) -> ObjectWrapper.wrap(a)));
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
        if (n.startsWith("add")) added.add(a[0]);
        else if (n.startsWith("moveCamera") || n.startsWith("animateCamera")) move((Object[]) ObjectWrapper.unwrap((IObjectWrapper) a[0]));
        return plain(self, m, a);
    }

    private void move(Object[] args) {
        LatLng target = camera == null ? new LatLng(0, 0) : camera.target;
        float zoom = camera == null ? 0 : camera.zoom;
        for (Object o : args) {
            if (o instanceof CameraPosition) { camera = (CameraPosition) o; return; }
            if (o instanceof LatLng) target = (LatLng) o;
            if (o instanceof Float) zoom = (Float) o;
        }
        camera = new CameraPosition(target, zoom, 0, 0);
    }

    /** What the map and its parts answer otherwise: identity for equality and hash, empty values, a further part. */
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

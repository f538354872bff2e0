// Stand-in for the Unity engine's side of the game (the host program): under Robolectric it launches the
// app's activities, calls their public methods as the game does through AndroidJavaObject, runs the main
// looper's tasks and lets background work finish, and prints what comes back: every UnitySendMessage
// (printed by the UnityPlayer stand-in), return values, toasts and the activities the app starts.
// run(script) reads one action a line:
//   start <Activity class>    launch it (the first launch finds the Application already created)
//   <Method> <args...>        call that public method of the current activity, arguments converted
//                             to its parameter types ({...} and "..." may hold spaces; "" is an empty
//                             string, null is null; for a View parameter, a view id name of the activity)
//   click <view id name>      perform a click on that view of the current activity
//   back                      press back
//   wait <seconds>            run delayed main-looper tasks and background work for that long
//   turn <n>                  the Qfq stand-in's attribution turn from now on
//   max-bigo <app id> <slot id>  MAX's part for its custom network adapter (maxBigo): BigoMediationAdapter made
//                             by class name, initialized with the app id, an interstitial, a rewarded and a
//                             banner loaded and shown for the slot, each callback printed
//   # ...                     a comment
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.startup.InitializationProvider;

import com.alrebex.RSDKInitializer;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.adapter.MaxAdViewAdapter;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.MaxInterstitialAdapter;
import com.applovin.mediation.adapter.MaxRewardedAdapter;
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.sdk.AppLovinSdk;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

public final class UnityHost {
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    private int toastsSeen;

    /** Starts the server stand-ins and the providers the manifest declares (Robolectric doesn't start them). */
    public UnityHost() throws Exception {
        StandInServers.start();
        Robolectric.setupContentProvider(RSDKInitializer.class, "com.unity3d.player.rsdk-initializer");
        Robolectric.setupContentProvider(InitializationProvider.class, "com.unity3d.player.androidx-startup");
    }

    public Application application() {
        return RuntimeEnvironment.getApplication();
    }

    public <T extends Activity> T start(Class<T> activityClass) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass).setup();
        controllers.add(controller);
        idle();
        return controller.get();
    }

    /** Ends the session: the started activities are destroyed, newest first. */
    public void close() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            controllers.get(i).pause().stop().destroy();
        }
        controllers.clear();
        idle();
    }

    public Activity current() {
        return controllers.isEmpty() ? null : controllers.get(controllers.size() - 1).get();
    }

    /** Calls the current activity's public method with this name and as many parameters as args. */
    public Object call(String name, String... args) throws Exception {
        Activity activity = current();
        for (Method method : activity.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                Class<?>[] types = method.getParameterTypes();
                Object[] values = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    values[i] = convert(args[i], types[i]);
                }
                Object result = method.invoke(activity, values);
                idle();
                return result;
            }
        }
        throw new NoSuchMethodException(activity.getClass().getSimpleName() + "." + name + " with " + args.length + " arguments");
    }

    public void click(String idName) {
        view(idName).performClick();
        idle();
    }

    private View view(String idName) {
        Activity activity = current();
        View view = activity.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName);
        }
        return view;
    }

    public void back() {
        current().onBackPressed();
        idle();
    }

    /** Runs the main looper's due tasks. */
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the given time pass: delayed main-looper tasks run, background threads get real time too. */
    public void waitSeconds(double seconds) {
        for (long passed = 0; passed < seconds * 1000; passed += 100) {
            step();
        }
    }

    /** Waits (as waitSeconds) until the condition holds; false when it still doesn't after the limit. */
    public boolean waitFor(BooleanSupplier condition, double seconds) {
        for (long passed = 0; passed < seconds * 1000; passed += 100) {
            if (condition.getAsBoolean()) {
                return true;
            }
            step();
        }
        return condition.getAsBoolean();
    }

    private void step() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.idleFor(Duration.ofMillis(100));
        try {
            Thread.sleep(25);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        looper.idle();
    }

    /** The messages the app has sent the game: {game object, method, message}. */
    public static List<String[]> messages() {
        synchronized (com.unity3d.player.UnityPlayer.messages) {
            return new ArrayList<>(com.unity3d.player.UnityPlayer.messages);
        }
    }

    public static void clearMessages() {
        synchronized (com.unity3d.player.UnityPlayer.messages) {
            com.unity3d.player.UnityPlayer.messages.clear();
        }
    }

    /** The last message sent to the game's method, or null. */
    public static String lastMessage(String method) {
        List<String[]> all = messages();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i)[1].equals(method)) {
                return all.get(i)[2];
            }
        }
        return null;
    }

    /** Runs a script (see the top of this file), printing each action and what comes back. */
    public void run(Reader script) throws Exception {
        BufferedReader reader = new BufferedReader(script);
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            List<String> words = split(line);
            String action = words.get(0);
            List<String> args = words.subList(1, words.size());
            switch (action) {
                case "start":
                    String name = args.get(0);
                    start(Class.forName(name.contains(".") ? name : "com.unity3d.player." + name).asSubclass(Activity.class));
                    break;
                case "click":
                    click(args.get(0));
                    break;
                case "back":
                    back();
                    break;
                case "wait":
                    waitSeconds(Double.parseDouble(args.get(0)));
                    break;
                case "turn":
                    StandInServers.qfq.turn = Integer.parseInt(args.get(0));
                    break;
                case "max-bigo":
                    maxBigo(args.get(0), args.get(1));
                    break;
                default:
                    Object result = call(action, args.toArray(new String[0]));
                    if (result != null) {
                        System.out.println("= " + (result instanceof byte[] ? ((byte[]) result).length + " bytes" : result));
                    }
            }
            report();
        }
    }

    /**
     * MAX's part for the Bigo adapter, which MAX makes by class name from its dashboard's custom network: each format
     * is loaded, then shown (the banner's view put on the current screen, as MAX's ad view holds it), the rewarded one
     * granting the reward the dashboard sets (5 coins). Prints and
     * returns the callbacks in order.
     */
    public List<String> maxBigo(String appId, String slotId) throws Exception {
        List<String> callbacks = new ArrayList<>();
        Object adapter = Class.forName("vipc.quuduu.max_bigo_adapter.BigoMediationAdapter")
                .getConstructor(AppLovinSdk.class).newInstance(AppLovinSdk.getInstance(application()));
        Bundle server = new Bundle();
        server.putString("app_id", appId);
        server.putString("reward_label", "coins");
        server.putString("reward_amount", "5");
        MaxAdapterResponseParameters slot = new MaxAdapterResponseParameters() {
            @Override
            public String getThirdPartyAdPlacementId() {
                return slotId;
            }

            @Override
            public Bundle getServerParameters() {
                return server;
            }
        };
        ((MaxAdapter) adapter).initialize(() -> server, current(), printing(MaxAdapter.OnCompletionListener.class, callbacks));
        idle();
        MaxInterstitialAdapterListener interstitial = printing(MaxInterstitialAdapterListener.class, callbacks);
        ((MaxInterstitialAdapter) adapter).loadInterstitialAd(slot, current(), interstitial);
        idle();
        ((MaxInterstitialAdapter) adapter).showInterstitialAd(slot, current(), interstitial);
        idle();
        MaxRewardedAdapterListener rewarded = printing(MaxRewardedAdapterListener.class, callbacks);
        ((MaxRewardedAdapter) adapter).loadRewardedAd(slot, current(), rewarded);
        idle();
        ((MaxRewardedAdapter) adapter).showRewardedAd(slot, current(), rewarded);
        idle();
        ((MaxAdViewAdapter) adapter).loadAdViewAd(slot, MaxAdFormat.BANNER, current(), printing(MaxAdViewAdapterListener.class, callbacks));
        idle();
        return callbacks;
    }

    /** A MAX listener that prints and keeps each callback; a loaded banner view goes on the current screen. */
    private <T> T printing(Class<T> type, List<String> callbacks) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            StringBuilder callback = new StringBuilder(method.getName());
            for (Object arg : args == null ? new Object[0] : args) {
                callback.append(' ').append(arg instanceof View ? arg.getClass().getSimpleName() : arg);
                if (arg instanceof View) {
                    ((ViewGroup) current().findViewById(android.R.id.content)).addView((View) arg);
                }
            }
            System.out.println(callback);
            callbacks.add(callback.toString());
            return null;
        }));
    }

    private void report() {
        List<Toast> toasts = shadowOf(application()).getShownToasts();
        if (toasts.size() > toastsSeen) {
            toastsSeen = toasts.size();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        Intent started;
        while ((started = shadowOf(application()).getNextStartedActivity()) != null) {
            System.out.println("started: " + (started.getComponent() != null ? started.getComponent().getClassName()
                    : started.getAction() + " " + started.getDataString()));
        }
    }

    /**
     * Only the primitive types listed here, long[] (from a comma-separated word) and views (by id
     * name) are converted; a parameter of any other type gets the script's word as a String, where
     * Unity would pass the game's typed value.
     */
    private Object convert(String arg, Class<?> type) {
        if (arg == null || arg.equals("null")) {
            return null;
        }
        if (type == int.class) {
            return Integer.parseInt(arg);
        } else if (type == long.class) {
            return Long.parseLong(arg);
        } else if (type == boolean.class) {
            return Boolean.parseBoolean(arg);
        } else if (type == float.class) {
            return Float.parseFloat(arg);
        } else if (type == double.class) {
            return Double.parseDouble(arg);
        } else if (type == long[].class) {
            String[] parts = arg.split(",");
            long[] values = new long[parts.length];
            for (int i = 0; i < parts.length; i++) {
                values[i] = Long.parseLong(parts[i].trim());
            }
            return values;
        } else if (View.class.isAssignableFrom(type)) {
            return view(arg);
        }
        return arg;
    }

    /** Splits on spaces outside {...}, [...] and "..." ("..." loses its quotes; "" is an empty word). */
    static List<String> split(String line) {
        List<String> words = new ArrayList<>();
        StringBuilder word = new StringBuilder();
        int depth = 0;
        boolean quoted = false;
        boolean hadQuotes = false;
        for (char c : line.toCharArray()) {
            if (c == '"' && depth == 0) {
                quoted = !quoted;
                hadQuotes = true;
                continue;
            }
            if (!quoted && (c == '{' || c == '[')) {
                depth++;
            } else if (!quoted && (c == '}' || c == ']')) {
                depth--;
            }
            if (c == ' ' && depth == 0 && !quoted) {
                if (word.length() > 0 || hadQuotes) {
                    words.add(word.toString());
                    word.setLength(0);
                    hadQuotes = false;
                }
            } else {
                word.append(c);
            }
        }
        if (word.length() > 0 || hadQuotes) {
            words.add(word.toString());
        }
        return words;
    }
}

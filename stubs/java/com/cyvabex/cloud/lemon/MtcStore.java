// Stands in for the calling SDK: the client's profile stores on disk and its notifications to Java,
// which reach the app on the main looper after a short network-like delay.
package com.cyvabex.cloud.lemon;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Properties;
import java.util.UUID;

import org.json.JSONObject;

final class MtcStore {
    static String sDir;
    static String sUser;
    static String sError = "";
    static String sNotifyClass;
    static String sNotifyMethod;
    static boolean sStarted;
    /** How long an answer takes to come back, as over a network. */
    static final long NETWORK_DELAY_MS = 300;
    private static Properties sProf = new Properties();
    private static Properties sClient = new Properties();

    static synchronized int init(String dir) {
        sDir = dir;
        sUser = null;
        sStarted = false;
        sProf = new Properties();
        MtcCloud.sState = null;
        new File(dir).mkdirs();
        sClient = load(new File(dir, "client.properties"));
        return Mtc.ZOK;
    }

    static synchronized int open(String user) {
        if (user == null || user.length() == 0) {
            return Mtc.ZFAILED;
        }
        sUser = user;
        sStarted = false;
        if (sDir == null) {
            sProf = new Properties();
            return Mtc.ZOK;
        }
        File dir = new File(sDir, user);
        dir.mkdirs();
        sProf = load(new File(dir, "profile.properties"));
        return Mtc.ZOK;
    }

    static boolean exists(String user) {
        return sDir != null && user != null && user.length() > 0 && new File(sDir, user).isDirectory();
    }

    static synchronized String get(String key) {
        return sProf.getProperty(key);
    }

    static String get(String key, String def) {
        String v = get(key);
        return v == null ? def : v;
    }

    static int getInt(String key) {
        return Integer.parseInt(get(key, "0"));
    }

    static boolean getBool(String key) {
        return Boolean.parseBoolean(get(key));
    }

    static synchronized void set(String key, Object value) {
        if (value == null) {
            sProf.remove(key);
        } else {
            sProf.setProperty(key, String.valueOf(value));
        }
        save();
    }

    static synchronized void resetPrefix(String prefix) {
        for (Object k : sProf.keySet().toArray()) {
            if (((String) k).startsWith(prefix)) {
                sProf.remove(k);
            }
        }
        save();
    }

    static synchronized void save() {
        if (sDir != null && sUser != null) {
            store(sProf, new File(new File(sDir, sUser), "profile.properties"));
        }
    }

    static synchronized String client(String key) {
        return sClient.getProperty(key);
    }

    static synchronized void setClient(String key, String value) {
        if (value == null) {
            sClient.remove(key);
        } else {
            sClient.setProperty(key, value);
        }
        if (sDir != null) {
            store(sClient, new File(sDir, "client.properties"));
        }
    }

    static String devId() {
        String id = client("devId");
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            setClient("devId", id);
        }
        return id;
    }

    static Properties load(File file) {
        Properties p = new Properties();
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                p.load(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return p;
    }

    static void store(Properties p, File file) {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            p.store(out, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static JSONObject json(Object... keyValues) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                o.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }

    static void notify(final String name, final int cookie, Object info) {
        final String param = info == null ? "{}" : info.toString();
        post(new Runnable() {
            @Override
            public void run() {
                deliver(name, cookie, param);
            }
        });
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).postDelayed(r, NETWORK_DELAY_MS);
    }

    static void deliver(String name, int cookie, String param) {
        if (sNotifyClass == null) {
            return;
        }
        try {
            Method m = Class.forName(sNotifyClass.replace('/', '.'))
                    .getDeclaredMethod(sNotifyMethod, String.class, int.class, String.class);
            m.setAccessible(true);
            m.invoke(null, name, cookie, param);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw new RuntimeException(e.getCause());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}

package messages;

import store.Firestore;

/** The plugin: gives each app its store. */
public class FirestorePlugin {
    public static Firestore getFirestore(AppRef app) {
        return Firestore.getInstance(app.appName);
    }
}

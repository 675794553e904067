// Stands in for the Firebase installations SDK's component registrar: a plain factory of installations objects.
package com.google.firebase.installations;

import components.DependencyContainer;

public final class FirebaseInstallationsRegistrar {
    // The installations object made from a container.
    public static final class Installations {
        public final DependencyContainer container;

        Installations(DependencyContainer container) {
            this.container = container;
        }
    }

    public static Object a(DependencyContainer container) {
        return new Installations(container);
    }
}

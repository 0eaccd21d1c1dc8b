/*
 * Built-ins whose declaration filter accepts every declaration. A shared instance is created and
 * set up when the class loads.
 */
package app.descriptors;

import builtins.BuiltInsBase;

import filters.DeclarationFilter;

import storage.LockingStorage;

public final class FallbackBuiltIns extends BuiltInsBase {
    public static final FallbackBuiltIns INSTANCE;

    static {
        // setUp(true) finishes before the object is assigned to INSTANCE, so any code that reads
        // INSTANCE gets an instance that is already set up.
        FallbackBuiltIns builtIns = new FallbackBuiltIns(new LockingStorage("FallbackBuiltIns"));
        builtIns.setUp(true);
        INSTANCE = builtIns;
    }

    public FallbackBuiltIns(LockingStorage storageHolder) {
        super(storageHolder);
    }

    @Override
    public final DeclarationFilter getDeclarationFilter() {
        return DeclarationFilter.AcceptAll.INSTANCE;
    }
}

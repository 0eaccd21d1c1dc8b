/*
 * A fragment provider that adds no behaviour; its constructor passes the storage, class lookup and
 * module holder straight to the superclass.
 */
package app.descriptors;

import fragments.FragmentProvider;

import impl.ModuleHolder;

import lookup.ClassLookup;

import storage.LockingStorage;

public final class ClassMemberScope extends FragmentProvider {
    public ClassMemberScope(LockingStorage storage, ClassLookup finder, ModuleHolder module) {
        super(storage, finder, module);
    }
}

/*
 * A fragment tied to a module and qualified name that exposes no declarations, because its scope
 * is the shared empty scope.
 */
package app.descriptors;

import impl.FragmentBase;

import model.ModuleRef;

import names.QualifiedName;

import scopes.ScopeContent;

public final class ClassImplementation extends FragmentBase {
    @Override
    public final ScopeContent getScope() {
        return ScopeContent.Empty.INSTANCE;
    }

    public ClassImplementation(ModuleRef module, QualifiedName name) {
        super(module, name);
    }
}

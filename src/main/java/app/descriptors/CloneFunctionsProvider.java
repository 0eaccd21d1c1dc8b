/*
 * Generated scope that builds a function named clone for its owner class. The function is declared
 * open and protected, and it uses the root type taken from the owner's built-ins.
 */
package app.descriptors;

import impl.BaseClassDescriptor;
import impl.FunctionBuilder;

import java.util.List;

import model.CallableMember;
import model.FunctionMember;
import model.Inheritance;
import model.MemberVisibility;
import model.SourceElement;

import names.SimpleName;

import resolution.ResolveHelpers;

import scopes.GeneratedScope;

import storage.StorageProvider;

public final class CloneFunctionsProvider extends GeneratedScope {
    /**
     * Created once, so every call to createFunctions reuses the same name instance.
     */
    public static final SimpleName CLONE_NAME = SimpleName.of("clone");

    @Override
    public final List<FunctionMember> createFunctions() {
        BaseClassDescriptor namedMembers = this.ownerClass;
        // The member is created as a declaration with no source element attached, so it does not
        // point back to any source.
        FunctionBuilder namedHolder = FunctionBuilder.create(namedMembers, CLONE_NAME, CallableMember.Kind.DECLARATION, SourceElement.NONE);
        namedHolder.initialize(null, namedMembers.getReceiver(), l7.D_2.o, l7.D_2.o, l7.D_2.o, ResolveHelpers.builtInsOf(namedMembers).getRootType(), Inheritance.OPEN, MemberVisibility.PROTECTED);
        return l7.r_2.b(namedHolder);
    }

    public CloneFunctionsProvider(StorageProvider storage, BaseClassDescriptor owner) {
        super(storage, owner);
    }
}

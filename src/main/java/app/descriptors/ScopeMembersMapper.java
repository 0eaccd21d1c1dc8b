/*
 * Maps a callable member to the members that its original declaration overrides; this serves as
 * the neighbour step for FunctionScope.MembersMapper.
 */
package app.descriptors;

import app.functions.FunctionScope;

import model.CallableMember;

import reflection.PropertyHandle;

public final class ScopeMembersMapper implements FunctionScope.MembersMapper {
    public static final ScopeMembersMapper INSTANCE = new ScopeMembersMapper();

    @Override
    public final Iterable neighbors(Object obj) {
        // The argument must be a CallableMember, and any other type fails this cast with a
        // ClassCastException.
        CallableMember member = (CallableMember) obj;
        PropertyHandle<Object>[] properties = MemberCustomizer.properties;
        return (Iterable) member.getOriginal().getOverriddenMembers();
    }
}

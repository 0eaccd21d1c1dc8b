/*
 * Declaration contract that exposes the type table, name resolver, message and source marker
 * behind a member.
 */
package app.model;

public interface ModelContract extends app.declarations.Declaration, app.declarations.MemberDeclaration {
    app.metadata.TypeTable getTypeTable();

    app.metadata.NameResolver getNameResolver();

    app.protobuf.Message getMessage();

    ReadOnlyMarker getSourceMarker();
}

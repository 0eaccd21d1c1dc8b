/*
 * Combines a callable declaration with the model contract and adds no members.
 */
package app.model;

public interface DescribedModel extends app.declarations.CallableDeclaration, ModelContract {
}

/*
 * Query interface over a type model: implementers answer questions about MacroArg,
 * KotlinTypeMarker, TypeConstructor, TypeArgument and related markers, and must also supply
 * isSubtypeOf from SubtypeChecker. It declares no fields and no default methods, so all behaviour
 * and any state come from the implementing class.
 */
package app.types;

import types.AnnotationType;
import types.KotlinType;
import types.TypeInfo;
import types.TypeParameterClassifier;
import types.TypeResult;
import types.TypeSubstitutor;

import classifiers.ClassifierContext;

import descriptors.ClassifierDescriptor;
import descriptors.MemberScope;

import annotations.AnnotationDescriptor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public interface TypeSystemContext extends SubtypeChecker {

    public boolean areEqualConstructors(TypeConstructor typeConstructor1, TypeConstructor typeConstructor2);

    /**
     * The ArgumentList returned here is the form that getSize and getArgumentAt take for indexed
     * reading.
     */
    public ArgumentList getTypeList(MacroArg macroArg);

    public boolean isRecursive(MacroArg macroArg);

    public ClassifierContext getOriginalClassifier(ClassifierMarker classifierMarker);

    public ClassifierDescriptor getClassifierDescriptor(MacroArg macroArg);

    /**
     * The mode is a ConstraintPosition, the same enum that getVarianceKind returns.
     */
    public KotlinType refineWithMode(MacroArg type, ConstraintPosition typeSystemCompatibilityMode);

    public boolean isSealed(MacroArg macroArg);

    public boolean isDynamic(KotlinTypeMarker kotlinTypeMarker);

    public boolean isFunctionType(MacroArg macroArg);

    public boolean isFunctionClass(TypeConstructor typeConstructor);

    public SimpleType getSimpleType(KotlinType type);

    public SimpleType toSimpleType(MacroArg macroArg);

    public boolean isCaptured(TypeConstructor capturedBinder);

    /**
     * Returns a TypeResult, whereas makeNullable returns a KotlinTypeMarker, so callers receive
     * the two conversions as different types.
     */
    public TypeResult makeDefinitelyNotNull(KotlinTypeMarker type);

    public KotlinType getRawType(KotlinTypeMarker flexibleType);

    public boolean isNothingType(KotlinTypeMarker type);

    /**
     * Arguments can be read three ways: this returns a whole List for a KotlinTypeMarker,
     * getArgument indexes a MacroArg, and getArgumentAt indexes an ArgumentList; getArgumentCount
     * takes the same KotlinTypeMarker input as this method.
     */
    public List<TypeArgument> getArguments(KotlinTypeMarker type);

    /**
     * The only member returning void, so whatever it does lives entirely in the implementation.
     */
    public void registerSupertype(MacroArg macroArg, TypeConstructor typeConstructor);

    public KotlinType getLowerBound(KotlinTypeMarker type);

    public boolean isStarProjection(TypeArgument projection);

    public int getArgumentCount(KotlinTypeMarker type);

    public TypeArgument getArgument(MacroArg macroArg, int index);

    public TypeArgument getArgumentAt(ArgumentList argumentList, int index);

    public boolean isEnumEntry(SimpleType capturedArgument);

    public boolean isError(KotlinTypeMarker type);

    public TypeResult getProjectedType(TypeArgument typeArgument);

    /**
     * Variance comes from two sources, a TypeParameter here and a TypeArgument through
     * getArgumentVariance; VarianceConverter maps VarianceKind onto the same enum.
     */
    public Variance getVariance(TypeParameter typeParameter);

    public TypeArgument getCapturedArgument(KotlinTypeMarker argument, int parameterIndex);

    public ConstraintPosition getVarianceKind(SimpleType argument);

    public TypeParameterClassifier getTypeParameterClassifier(KotlinTypeMarker typeParameterClassifierDescriptor);

    public boolean isDefinitelyNotNull(KotlinTypeMarker type);

    /**
     * Returns a raw Set, so element types go unchecked; getSupertypesOf instead gives a typed
     * Collection of KotlinTypeMarker for a TypeConstructor.
     */
    public Set getSupertypes(MacroArg macroArg);

    public boolean isDenotable(MacroArg macroArg);

    /**
     * Takes the types to intersect as a raw ArrayList, so the compiler does not check their
     * element type, and returns a TypeResult.
     */
    public TypeResult createIntersectionType(ArrayList intersectedTypes);

    public KotlinType getUpperBoundIfFlexible(FlexibleType flexibleType);

    public MemberScope getMemberScope(SimpleType type);

    public boolean isPrimitive(MacroArg macroArg);

    public boolean isTypeVariableType(KotlinTypeMarker type);

    public TypeSubstitutor getTypeSubstitutor(KotlinTypeMarker type);

    /**
     * getParameterAt, getParameters and getParameterCount all read parameters from a
     * TypeConstructor, by index, as a List and as a count.
     */
    public TypeParameter getParameterAt(TypeConstructor typeConstructor, int index);

    public boolean isInterface(TypeConstructor typeConstructor);

    public boolean isParameterOf(TypeParameter iTypeParameter, TypeConstructor iTypeConstructor);

    public boolean isFinal(MacroArg macroArg);

    public Variance getArgumentVariance(TypeArgument typeArgument);

    public List<TypeParameter> getParameters(TypeConstructor typeConstructor);

    public AnnotationType getAnnotationType(AnnotationDescriptor annotationDescriptor);

    public boolean isCompanion(TypeConstructor typeConstructor);

    public boolean isInlineClass(MacroArg macroArg);

    public KotlinTypeMarker makeNullable(KotlinTypeMarker type);

    /**
     * Takes a MacroArg, not a TypeParameter, despite its parameter name, and returns a KotlinType
     * as getUpperBound does.
     */
    public KotlinType getErasedUpperBound(MacroArg typeParameter);

    public KotlinType getUpperBound(KotlinTypeMarker type);

    public boolean isIntersection(KotlinTypeMarker type);

    public boolean isStubType(KotlinTypeMarker type);

    public boolean isNullableType(KotlinTypeMarker type);

    public TypeInfo getAbbreviation(KotlinTypeMarker abbreviatedType);

    public TypeInfo getArrayElement(MacroArg macroArg);

    public TypeResult getDispatchReceiver(SimpleType argument);

    public boolean isSameClass(TypeConstructor typeConstructor);

    public int getParameterCount(TypeConstructor typeConstructor);

    public KotlinType getUnwrappedType(FlexibleType flexibleType);

    public boolean isAnnotated(SimpleType argument);

    public boolean isUnitConstructor(TypeConstructor typeConstructor);

    public boolean isAnyConstructor(TypeConstructor typeConstructor);

    public Collection<KotlinTypeMarker> getSupertypesOf(TypeConstructor typeConstructor);

    public int getSize(ArgumentList argumentList);

}

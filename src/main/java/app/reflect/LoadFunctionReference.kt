/*
 * A singleton arity-2 reference to MemberDeserializer.loadFunction. Invoking it with a
 * deserializer and a ProtoFunction calls loadFunction on the first argument with the second.
 */
package app.reflect

import app.functions2.Function2
import app.reflect.deserialization.MemberDeserializer
import app.reflect.proto.ProtoFunction
import kotlin.jvm.internal.FunctionReferenceImpl

object LoadFunctionReference : FunctionReferenceImpl(2,
    MemberDeserializer::class.java,
    "loadFunction",
    "loadFunction(Lorg/jetbrains/kotlin/metadata/ProtoBuf\$Function;)Lorg/jetbrains/kotlin/descriptors/SimpleFunctionDescriptor;",
    0), Function2<MemberDeserializer, ProtoFunction, Any?> {
    override operator fun invoke(p1: MemberDeserializer, p2: ProtoFunction) = p1.loadFunction(p2)
}

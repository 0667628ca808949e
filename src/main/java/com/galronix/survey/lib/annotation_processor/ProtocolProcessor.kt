/*
 * Generates, at compile time, a binary codec subclass for each class marked with PacketAnnotaion,
 * plus one object that lists them all. process collects the annotated classes and their
 * FieldAnnotation fields. It calls generatePacket once per class to emit a <Class>Impl with a body
 * length and four Netty ByteBuf readers and writers, big- and little-endian. It then calls
 * generateProtocols once per round to emit PacketProtocols.initProtocols, which passes each Impl
 * to PacketMatchs.addPacketMatch. Both write into the directory named by the kapt.kotlin.generated
 * option. Each field's unitType string picks its wire width and ByteBuf calls, and the field order
 * fixes the byte layout.
 */
package com.galronix.survey.lib.annotation_processor

import com.galronix.survey.lib.annotation.FieldAnnotation
import com.galronix.survey.lib.annotation.PacketAnnotaion
import com.squareup.kotlinpoet.ClassName
import com.squareup.kotlinpoet.CodeBlock
import com.squareup.kotlinpoet.FileSpec
import com.squareup.kotlinpoet.FunSpec
import com.squareup.kotlinpoet.KModifier
import com.squareup.kotlinpoet.TypeSpec
import java.io.File
import java.io.IOException
import javax.annotation.processing.AbstractProcessor
import javax.annotation.processing.RoundEnvironment
import javax.annotation.processing.SupportedOptions
import javax.annotation.processing.SupportedSourceVersion
import javax.lang.model.SourceVersion
import javax.lang.model.element.TypeElement
import javax.lang.model.element.VariableElement
import javax.tools.Diagnostic

/**
 * Declaring the kapt option here lets processingEnv.options return its value; kapt supplies it as
 * the directory for generated Kotlin sources.
 */
@SupportedOptions(ProtocolProcessor.KAPT_KOTLIN_GENERATED_OPTION_NAME)
@SupportedSourceVersion(SourceVersion.RELEASE_8)
class ProtocolProcessor : AbstractProcessor() {
    /**
     * Runs once per compilation round. Each annotated class is turned into its Impl file right
     * away, while the registry file is written only after every class in the round has been
     * gathered.
     */
    override fun process(mutableSet: MutableSet<out TypeElement>, roundEnvironment: RoundEnvironment): Boolean {
        // Holds every element carrying PacketAnnotaion in this round, whatever its kind; the kind
        // check below rejects the non-class ones.
        val packages =
                roundEnvironment.getElementsAnnotatedWith(PacketAnnotaion::class.java)

        // Accumulates one PacketInfo per annotated class, so that generateProtocols can emit a
        // single initProtocols covering all of them.
        val packageInfos = arrayListOf<PacketInfo>()

        // Same directory that generateProtocols reads again from the options map; each Impl file
        // is written under it.
        val targetDir = File(processingEnv.options.get(KAPT_KOTLIN_GENERATED_OPTION_NAME))

        packages.forEach { it ->
            if (it!!.kind.isClass) {
                val element = it as TypeElement
                // The Impl is generated in the same package as the annotated class, and that class
                // becomes its superclass.
                val packageName = processingEnv.elementUtils.getPackageOf(element).toString()
                val className = element.simpleName.toString()
                // Kept whole so generatePacket can read messageType and generateProtocols can read
                // messageType, protocolNum, expectedIndex and expectedValue.
                val packetAnnotaion = it.getAnnotation(PacketAnnotaion::class.java)
                val packageInfo = PacketInfo(packageName, className, packetAnnotaion)
                packageInfos.add(packageInfo)

                // Only fields that carry FieldAnnotation take part in encoding. The order of this
                // list, as enclosedElements returns it, becomes the order of the fields in the
                // generated body.
                val fields = element.enclosedElements.filter { i -> i.kind.isField && i.getAnnotation(FieldAnnotation::class.java) !=null }

                val fieldInfos = arrayListOf<FieldInfo>()
                fields.forEach{ j ->
                    val variableElement = j as VariableElement
                    val fieldName = variableElement.simpleName.toString()
                    val fieldAnnotation = j.getAnnotation(FieldAnnotation::class.java)
                    // Only the simple name is recorded, because the generated code refers to the
                    // inherited property by that bare name.
                    fieldInfos.add(FieldInfo(fieldName,fieldAnnotation))
                }
                // Written per class, before later classes are examined, so an error on a later
                // element still leaves the earlier Impl files on disk.
                generatePacket(packageInfo, fieldInfos, targetDir)
            } else {
                // Reported as ERROR, so the compilation fails.
                processingEnv.messager.printMessage(Diagnostic.Kind.ERROR, "PacketAnnotation can only use on class")
                // Because forEach is inline, this return leaves process itself, so the remaining
                // elements and the registry step are skipped for this round.
                return false
            }
        }

        // A round with no annotated classes writes no PacketProtocols. A round that does write it
        // lists only that round's classes.
        if(!packageInfos.isEmpty()){
            generateProtocols(packageInfos, targetDir)
        }


        // Returning false leaves the annotations unclaimed, so other processors may still see
        // them.
        return false
    }

    /**
     * Builds the object com.galronix.survey.lib.protocol.parse.PacketProtocols with one function,
     * initProtocols. That function has one addPacketMatch call per collected class, in collection
     * order.
     */
    private fun generateProtocols(packageInfos: ArrayList<PacketInfo>, targetDir: File){
        // Read from the options again rather than using targetDir. A missing option becomes the
        // empty string and is reported below, instead of failing later.
        var targetDirName = processingEnv.options[KAPT_KOTLIN_GENERATED_OPTION_NAME] ?: ""
        if (targetDirName.isEmpty()) {
            processingEnv.messager?.printMessage(Diagnostic.Kind.ERROR,
                    "Can't find the target directory for generated Kotlin files.")
            return
        }
        // Referenced through a ClassName so that KotlinPoet emits the import for PacketMatchs in
        // the generated file.
        val packetMatchClz = ClassName("com.galronix.survey.lib.protocol.parse","PacketMatchs")

        val initProtocolsFun = FunSpec.builder("initProtocols").addModifiers(KModifier.PUBLIC)
        packageInfos.forEach {
            // Must produce the same name that generatePacket gives the Impl class, or the
            // generated registry will not resolve it.
            val PacketName = "${it.clzName}Impl"
            val className = ClassName("${it.packageName}","${PacketName}")
            val packageAnno = it.packetAnnotaion

            // Each IntArray is turned into Kotlin source text. For example, expectedIndex [0, 2]
            // becomes intArrayOf(0,2), and an empty array becomes intArrayOf().
            val indexs = packageAnno.expectedIndex.intArrayStr()
            val values = packageAnno.expectedValue.intArrayStr()
            // messageType and protocolNum are spliced in as their string forms when the template
            // is built. The two %T placeholders take PacketMatchs and the Impl class, and the two
            // %L placeholders take the array literals verbatim.
            val statement = "%T.addPacketMatch(%T::class.java,${packageAnno.messageType},${packageAnno.protocolNum},%L,%L)"

            initProtocolsFun.addStatement(statement,packetMatchClz,className ,indexs ,values)
        }

        val packetProtocols = FileSpec.builder("com.galronix.survey.lib.protocol.parse", "PacketProtocols")
                .addType(TypeSpec.objectBuilder("PacketProtocols")
                        .addFunction(initProtocolsFun.build())
                        .build())
                .build()

        // mkdir creates only the last path component and does nothing if the directory already
        // exists; writeTo places the package subdirectories beneath it.
        val targetDirectory = File(targetDirName)
        targetDirectory.mkdir()
        packetProtocols.writeTo(targetDirectory)
    }

    @Throws(IOException::class)
    private fun IntArray.intArrayStr(): String {
        val replace = this.joinToString(",")
        return "intArrayOf($replace)"
    }

    /**
     * Emits <Class>Impl extending the annotated class. Its init block sets messageType, bodyLen
     * sums the byte sizes, and each of the four body methods walks the fields in the same order.
     * The generated code overrides and assigns inherited members, so it compiles only if the
     * annotated class is open and declares messageType, bodyLen and the four body methods, plus a
     * <field>Len() function for every variable-length field.
     */
    fun generatePacket(packageInfo: PacketInfo, fieldInfos: ArrayList<FieldInfo>, file: File) {
        val implName = "${packageInfo.clzName}Impl"
        val packageName=packageInfo.packageName
        // Collects the terms of the bodyLen expression: fixed byte counts for scalars and
        // <field>Len() products for variable-length fields.
        val bodyLenStrs = arrayListOf<String>()
        val initBuilder = CodeBlock.builder()
        // The annotation value is inserted as literal source text, so the generated init block
        // assigns the inherited messageType property.
        initBuilder.addStatement("${"messageType = " + packageInfo.packetAnnotaion.messageType}")
        // The four builders receive their statements in the same order, field by field, so the
        // big- and little-endian layouts, and the readers and writers, stay in step.
        val bigDecoderBuilder = FunSpec.builder("decoderBigEndianBody")
        val littleDecoderBuilder = FunSpec.builder("decoderLittleEndianBody")
        val bigEncoderBuilder = FunSpec.builder("encoderBigEndianBody")
        val littleEncoderBuilder = FunSpec.builder("encoderLittleEndianBody")

        // Seeds the expression so that joining with " + " always yields valid code. With no
        // fields, bodyLen returns 0.
        bodyLenStrs.add("val len = 0 ")

        bigDecoderBuilder.addModifiers(KModifier.OVERRIDE)
        bigDecoderBuilder.addParameter(
                "byteBuf",
                Class.forName("io.netty.buffer.ByteBuf").kotlin
        )

        littleDecoderBuilder.addModifiers(KModifier.OVERRIDE)
        littleDecoderBuilder.addParameter(
                "byteBuf",
                Class.forName("io.netty.buffer.ByteBuf").kotlin
        )

        bigEncoderBuilder.addModifiers(KModifier.OVERRIDE)
        bigEncoderBuilder.addParameter(
                "byteBuf",
                Class.forName("io.netty.buffer.ByteBuf").kotlin
        )

        littleEncoderBuilder.addModifiers(KModifier.OVERRIDE)
        littleEncoderBuilder.addParameter(
                "byteBuf",
                Class.forName("io.netty.buffer.ByteBuf").kotlin
        )

        // A unitType that matches none of the branches below adds nothing to bodyLen or to any of
        // the four methods, so that field is left out of the wire format.
        fieldInfos.forEach { it ->
            var fieldName = it.fieldName
            val unitType = it.annotation.unitType

            when (unitType) {
                "byte[]" -> {
                    // For byte[], <field>Len() counts bytes directly. readBytes then fills the
                    // freshly sized array completely.
                    bodyLenStrs.add("${fieldName}Len()")

                    // <field>Len() is evaluated at this point in decoding, after every earlier
                    // field has been read, so it may depend on those earlier values.
                    bigDecoderBuilder.addStatement("${fieldName}= ByteArray(${fieldName}Len())")
                    bigDecoderBuilder.addStatement(" byteBuf.readBytes(${fieldName}!!)")

                    littleDecoderBuilder.addStatement("${fieldName}= ByteArray(${fieldName}Len())")
                    littleDecoderBuilder.addStatement(" byteBuf.readBytes(${fieldName}!!)")

                    bigEncoderBuilder.addStatement("byteBuf.writeBytes(${fieldName}!!)")
                    littleEncoderBuilder.addStatement("byteBuf.writeBytes(${fieldName}!!)")
                }
                "double" -> {
                    // Scalar widths are literal byte counts; double always occupies 8 bytes.
                    bodyLenStrs.add("8")

                    bigDecoderBuilder.addStatement(" ${fieldName}= byteBuf.readDouble()")
                    littleDecoderBuilder.addStatement(" ${fieldName}= byteBuf.readDoubleLE()")

                    bigEncoderBuilder.addStatement("byteBuf.writeDouble( ${fieldName})")
                    littleEncoderBuilder.addStatement("byteBuf.writeDoubleLE( ${fieldName})")
                }
                "int8[]" -> {
                    // Each element takes one byte, so the element count equals the byte count.
                    bodyLenStrs.add("${fieldName}Len()")

                    bigDecoderBuilder.addStatement("${fieldName}= IntArray(${fieldName}Len())")
                    bigDecoderBuilder.beginControlFlow("for (i in 0 until ${fieldName}Len())")
                    // readByte is signed, so the byte 0xFF decodes to -1 here, whereas the uint8[]
                    // branch decodes it to 255.
                    bigDecoderBuilder.addStatement("${fieldName}!![i] = byteBuf.readByte().toInt()")
                    bigDecoderBuilder.endControlFlow()

                    littleDecoderBuilder.addStatement("${fieldName}= IntArray(${fieldName}Len())")
                    littleDecoderBuilder.beginControlFlow("for (i in 0 until ${fieldName}Len())")
                    littleDecoderBuilder.addStatement("${fieldName}!![i] = byteBuf.readByte().toInt()")
                    littleDecoderBuilder.endControlFlow()

                    bigEncoderBuilder.beginControlFlow("for (i in 0 until ${fieldName}Len())")
                    // writeByte keeps only the low 8 bits of each Int, so both -1 and 255 are
                    // written as 0xFF.
                    bigEncoderBuilder.addStatement("byteBuf.writeByte(${fieldName}!![i])")
                    bigEncoderBuilder.endControlFlow()

                    littleEncoderBuilder.beginControlFlow("for (i in 0 until ${fieldName}Len())")
                    littleEncoderBuilder.addStatement("byteBuf.writeByte(${fieldName}!![i])")
                    littleEncoderBuilder.endControlFlow()
                }
                "long[]" -> {
                    // Here <field>Len() counts elements, not bytes. For example, a count of 3
                    // contributes 24 bytes to bodyLen.
                    bodyLenStrs.add("8 * ${fieldName}Len()")

                    bigDecoderBuilder.addStatement("${fieldName}= LongArray(${fieldName}Len())")
                    bigDecoderBuilder.beginControlFlow("for (i in 0 until ${fieldName}Len())")
                    bigDecoderBuilder.addStatement("${fieldName}!![i] = byteBuf.readLong()")
                    bigDecoderBuilder.endControlFlow()

                    littleDecoderBuilder.addStatement("${fieldName}= LongArray(${fieldName}Len())")
                    littleDecoderBuilder.beginControlFlow("for (i in 0 until ${fieldName}Len())")
                    littleDecoderBuilder.addStatement("${fieldName}!![i] = byteBuf.readLongLE()")
                    littleDecoderBuilder.endControlFlow()

                    // The encoder loop runs <field>Len() times, so the array must hold at least
                    // that many elements when encoding.
                    bigEncoderBuilder.beginControlFlow("for (i in 0 until ${fieldName}Len())")
                    bigEncoderBuilder.addStatement("byteBuf.writeLong(${fieldName}!![i])")
                    bigEncoderBuilder.endControlFlow()

                    littleEncoderBuilder.beginControlFlow("for (i in 0 until ${fieldName}Len())")
                    littleEncoderBuilder.addStatement("byteBuf.writeLongLE(${fieldName}!![i])")
                    littleEncoderBuilder.endControlFlow()
                }
                "string" -> {
                    // For string, <field>Len() is a byte count in the GBK charset, and the decoder
                    // reads exactly that many bytes.
                    bodyLenStrs.add("${fieldName}Len()")

                    bigDecoderBuilder.addStatement("${fieldName}= byteBuf.readCharSequence(${fieldName}Len(), java.nio.charset.Charset.forName(\"GBK\")).toString()")
                    littleDecoderBuilder.addStatement("${fieldName}= byteBuf.readCharSequence(${fieldName}Len(), java.nio.charset.Charset.forName(\"GBK\")).toString()")

                    // The writer emits the whole string's GBK bytes regardless of <field>Len(), so
                    // bodyLen matches the bytes written only when <field>Len() equals that encoded
                    // length.
                    bigEncoderBuilder.addStatement("  byteBuf.writeCharSequence(${fieldName},java.nio.charset.Charset.forName(\"GBK\"))")
                    littleEncoderBuilder.addStatement("  byteBuf.writeCharSequence(${fieldName},java.nio.charset.Charset.forName(\"GBK\"))")
                }
                "uint16" -> {
                    bodyLenStrs.add("2")

                    // readUnsignedShort yields 0..65535 in an Int.
                    bigDecoderBuilder.addStatement(" ${fieldName}= byteBuf.readUnsignedShort().toInt()")
                    littleDecoderBuilder.addStatement(" ${fieldName}= byteBuf.readUnsignedShortLE().toInt()")

                    // writeShort keeps the low 16 bits, so values 0..65535 round-trip through the
                    // decoder above.
                    bigEncoderBuilder.addStatement("byteBuf.writeShort( ${fieldName})")
                    littleEncoderBuilder.addStatement("byteBuf.writeShortLE( ${fieldName})")
                }
                "uint24" -> {
                    bodyLenStrs.add("3")

                    // readUnsignedMedium yields 0..16777215 from 3 bytes.
                    bigDecoderBuilder.addStatement(" ${fieldName}= byteBuf.readUnsignedMedium()")
                    littleDecoderBuilder.addStatement(" ${fieldName}= byteBuf.readUnsignedMediumLE()")

                    bigEncoderBuilder.addStatement("byteBuf.writeMedium( ${fieldName})")
                    littleEncoderBuilder.addStatement("byteBuf.writeMediumLE( ${fieldName})")
                }
                "uint32" -> {
                    bodyLenStrs.add("4")

                    // readUnsignedInt returns a Long holding 0..4294967295, so the property has to
                    // be a Long.
                    bigDecoderBuilder.addStatement(" ${fieldName}= byteBuf.readUnsignedInt()")
                    littleDecoderBuilder.addStatement(" ${fieldName}= byteBuf.readUnsignedIntLE()")

                    // toInt keeps the low 32 bits. For example, 4294967295L becomes -1, which is
                    // written as FF FF FF FF and decodes back to 4294967295.
                    bigEncoderBuilder.addStatement("byteBuf.writeInt( ${fieldName}.toInt() )")
                    littleEncoderBuilder.addStatement("byteBuf.writeIntLE( ${fieldName}.toInt() )")
                }
                "float[]" -> {
                    // Each float occupies 4 bytes. For example, a count of 5 adds 20 bytes.
                    bodyLenStrs.add("4 * ${fieldName}Len()")

                    bigDecoderBuilder.addStatement("${fieldName}= FloatArray(${fieldName}Len())")
                    bigDecoderBuilder.beginControlFlow("for (i in 0 until ${fieldName}Len())")
                    bigDecoderBuilder.addStatement("${fieldName}!![i] = byteBuf.readFloat()")
                    bigDecoderBuilder.endControlFlow()

                    littleDecoderBuilder.addStatement("${fieldName}= FloatArray(${fieldName}Len())")
                    littleDecoderBuilder.beginControlFlow("for (i in 0 until ${fieldName}Len())")
                    littleDecoderBuilder.addStatement("${fieldName}!![i] = byteBuf.readFloatLE()")
                    littleDecoderBuilder.endControlFlow()

                    bigEncoderBuilder.beginControlFlow("for (i in 0 until ${fieldName}Len())")
                    bigEncoderBuilder.addStatement("byteBuf.writeFloat(${fieldName}!![i])")
                    bigEncoderBuilder.endControlFlow()

                    littleEncoderBuilder.beginControlFlow("for (i in 0 until ${fieldName}Len())")
                    littleEncoderBuilder.addStatement("byteBuf.writeFloatLE(${fieldName}!![i])")
                    littleEncoderBuilder.endControlFlow()
                }
                "uint8[]" -> {
                    // Same width and writer as int8[]; only the decoder differs, reading each byte
                    // unsigned.
                    bodyLenStrs.add("${fieldName}Len()")

                    bigDecoderBuilder.addStatement("${fieldName}= IntArray(${fieldName}Len())")
                    bigDecoderBuilder.beginControlFlow("for (i in 0 until ${fieldName}Len())")
                    bigDecoderBuilder.addStatement("${fieldName}!![i] = byteBuf.readUnsignedByte().toInt()")
                    bigDecoderBuilder.endControlFlow()

                    littleDecoderBuilder.addStatement("${fieldName}= IntArray(${fieldName}Len())")
                    littleDecoderBuilder.beginControlFlow("for (i in 0 until ${fieldName}Len())")
                    littleDecoderBuilder.addStatement("${fieldName}!![i] = byteBuf.readUnsignedByte().toInt()")
                    littleDecoderBuilder.endControlFlow()

                    bigEncoderBuilder.beginControlFlow("for (i in 0 until ${fieldName}Len())")
                    bigEncoderBuilder.addStatement("byteBuf.writeByte(${fieldName}!![i])")
                    bigEncoderBuilder.endControlFlow()

                    littleEncoderBuilder.beginControlFlow("for (i in 0 until ${fieldName}Len())")
                    littleEncoderBuilder.addStatement("byteBuf.writeByte(${fieldName}!![i])")
                    littleEncoderBuilder.endControlFlow()
                }
                "uint16[]" -> {
                    // Each element occupies 2 bytes. For example, <field>Len() = 5 adds 10 bytes.
                    bodyLenStrs.add("2 * ${fieldName}Len()")

                    bigDecoderBuilder.addStatement("${fieldName}= IntArray(${fieldName}Len())")
                    bigDecoderBuilder.beginControlFlow("for (i in 0 until ${fieldName}Len())")
                    bigDecoderBuilder.addStatement("${fieldName}!![i] = byteBuf.readUnsignedShort()")
                    bigDecoderBuilder.endControlFlow()

                    littleDecoderBuilder.addStatement("${fieldName}= IntArray(${fieldName}Len())")
                    littleDecoderBuilder.beginControlFlow("for (i in 0 until ${fieldName}Len())")
                    littleDecoderBuilder.addStatement("${fieldName}!![i] = byteBuf.readUnsignedShortLE()")
                    littleDecoderBuilder.endControlFlow()

                    bigEncoderBuilder.beginControlFlow("for (i in 0 until ${fieldName}Len())")
                    bigEncoderBuilder.addStatement("byteBuf.writeShort(${fieldName}!![i])")
                    bigEncoderBuilder.endControlFlow()

                    littleEncoderBuilder.beginControlFlow("for (i in 0 until ${fieldName}Len())")
                    littleEncoderBuilder.addStatement("byteBuf.writeShortLE(${fieldName}!![i])")
                    littleEncoderBuilder.endControlFlow()
                }
                "uint24[]" -> {
                    // Each element occupies 3 bytes. For example, <field>Len() = 4 adds 12 bytes.
                    bodyLenStrs.add("3 * ${fieldName}Len()")

                    bigDecoderBuilder.addStatement("${fieldName}= IntArray(${fieldName}Len())")
                    bigDecoderBuilder.beginControlFlow("for (i in 0 until ${fieldName}Len())")
                    bigDecoderBuilder.addStatement("${fieldName}!![i] = byteBuf.readUnsignedMedium()")
                    bigDecoderBuilder.endControlFlow()

                    littleDecoderBuilder.addStatement("${fieldName}= IntArray(${fieldName}Len())")
                    littleDecoderBuilder.beginControlFlow("for (i in 0 until ${fieldName}Len())")
                    littleDecoderBuilder.addStatement("${fieldName}!![i] = byteBuf.readUnsignedMediumLE()")
                    littleDecoderBuilder.endControlFlow()

                    bigEncoderBuilder.beginControlFlow("for (i in 0 until ${fieldName}Len())")
                    bigEncoderBuilder.addStatement("byteBuf.writeMedium(${fieldName}!![i])")
                    bigEncoderBuilder.endControlFlow()

                    littleEncoderBuilder.beginControlFlow("for (i in 0 until ${fieldName}Len())")
                    littleEncoderBuilder.addStatement("byteBuf.writeMediumLE(${fieldName}!![i])")
                    littleEncoderBuilder.endControlFlow()
                }
                "uint32[]" -> {
                    // Each element is stored as a Long to hold the full unsigned range, but
                    // occupies 4 bytes on the wire.
                    bodyLenStrs.add("4 * ${fieldName}Len()")

                    bigDecoderBuilder.addStatement("${fieldName}= LongArray(${fieldName}Len())")
                    bigDecoderBuilder.beginControlFlow("for (i in 0 until ${fieldName}Len())")
                    bigDecoderBuilder.addStatement("${fieldName}!![i] = byteBuf.readUnsignedInt()")
                    bigDecoderBuilder.endControlFlow()

                    littleDecoderBuilder.addStatement("${fieldName}= LongArray(${fieldName}Len())")
                    littleDecoderBuilder.beginControlFlow("for (i in 0 until ${fieldName}Len())")
                    littleDecoderBuilder.addStatement("${fieldName}!![i] = byteBuf.readUnsignedIntLE()")
                    littleDecoderBuilder.endControlFlow()

                    bigEncoderBuilder.beginControlFlow("for (i in 0 until ${fieldName}Len())")
                    // Each Long is narrowed to its low 32 bits before writing, matching the scalar
                    // uint32 branch.
                    bigEncoderBuilder.addStatement("byteBuf.writeInt(${fieldName}!![i].toInt())")
                    bigEncoderBuilder.endControlFlow()

                    littleEncoderBuilder.beginControlFlow("for (i in 0 until ${fieldName}Len())")
                    littleEncoderBuilder.addStatement("byteBuf.writeIntLE(${fieldName}!![i].toInt())")
                    littleEncoderBuilder.endControlFlow()
                }
                "int8" -> {
                    // A single byte has no byte order, so both the big- and little-endian methods
                    // use the same calls.
                    bodyLenStrs.add("1")

                    bigDecoderBuilder.addStatement("${fieldName}= byteBuf.readByte().toInt()")
                    littleDecoderBuilder.addStatement("${fieldName}= byteBuf.readByte().toInt()")

                    bigEncoderBuilder.addStatement("byteBuf.writeByte( ${fieldName})")
                    littleEncoderBuilder.addStatement("byteBuf.writeByte( ${fieldName})")
                }
                "long" -> {
                    // long occupies 8 bytes, read and written with the signed 64-bit ByteBuf
                    // calls.
                    bodyLenStrs.add("8")

                    bigDecoderBuilder.addStatement(" $fieldName= byteBuf.readLong()")
                    littleDecoderBuilder.addStatement(" $fieldName= byteBuf.readLongLE()")

                    bigEncoderBuilder.addStatement("byteBuf.writeLong( ${fieldName})")
                    littleEncoderBuilder.addStatement("byteBuf.writeLongLE( ${fieldName})")
                }
                "float" -> {
                    // float occupies 4 bytes in IEEE 754 form, read and written with readFloat and
                    // writeFloat or their LE variants.
                    bodyLenStrs.add("4")

                    bigDecoderBuilder.addStatement(" $fieldName= byteBuf.readFloat()")
                    littleDecoderBuilder.addStatement(" $fieldName= byteBuf.readFloatLE()")

                    bigEncoderBuilder.addStatement("byteBuf.writeFloat( ${fieldName})")
                    littleEncoderBuilder.addStatement("byteBuf.writeFloatLE( ${fieldName})")
                }
                "int16" -> {
                    // int16 occupies 2 bytes. readShort sign-extends, so the bytes FF FF decode to
                    // -1.
                    bodyLenStrs.add("2")

                    bigDecoderBuilder.addStatement(" $fieldName= byteBuf.readShort().toInt()")
                    littleDecoderBuilder.addStatement(" $fieldName= byteBuf.readShortLE().toInt()")

                    bigEncoderBuilder.addStatement("byteBuf.writeShort( ${fieldName})")
                    littleEncoderBuilder.addStatement("byteBuf.writeShortLE( ${fieldName})")
                }
                "int24" -> {
                    // int24 occupies 3 bytes, and readMedium sign-extends the 24-bit value. For
                    // example, the bytes FF FF FF decode to -1, while the uint24 branch gives
                    // 16777215.
                    bodyLenStrs.add("3")

                    bigDecoderBuilder.addStatement(" $fieldName= byteBuf.readMedium()")
                    littleDecoderBuilder.addStatement(" $fieldName= byteBuf.readMediumLE().toInt()")

                    bigEncoderBuilder.addStatement("byteBuf.writeMedium( ${fieldName})")
                    littleEncoderBuilder.addStatement("byteBuf.writeMediumLE( ${fieldName})")
                }
                "int32" -> {
                    // int32 occupies 4 bytes and maps directly onto an Int.
                    bodyLenStrs.add("4")

                    bigDecoderBuilder.addStatement(" $fieldName= byteBuf.readInt()")
                    littleDecoderBuilder.addStatement(" $fieldName= byteBuf.readIntLE()")

                    bigEncoderBuilder.addStatement("byteBuf.writeInt( ${fieldName})")
                    littleEncoderBuilder.addStatement("byteBuf.writeIntLE( ${fieldName})")
                }
                "uint8" -> {
                    // uint8 decodes the byte 0xFF to 255. writeByte writes the low 8 bits back.
                    bodyLenStrs.add("1")

                    bigDecoderBuilder.addStatement(" $fieldName= byteBuf.readUnsignedByte().toInt()")
                    littleDecoderBuilder.addStatement(" $fieldName= byteBuf.readUnsignedByte().toInt()")

                    bigEncoderBuilder.addStatement("byteBuf.writeByte( ${fieldName})")
                    littleEncoderBuilder.addStatement("byteBuf.writeByte( ${fieldName})")
                }
                "double[]" -> {
                    // Each double occupies 8 bytes. For example, a count of 2 adds 16 bytes.
                    bodyLenStrs.add("8 * ${fieldName}Len()")

                    bigDecoderBuilder.addStatement("${fieldName}= DoubleArray(${fieldName}Len())")
                    bigDecoderBuilder.beginControlFlow("for (i in 0 until ${fieldName}Len())")
                    bigDecoderBuilder.addStatement("${fieldName}!![i] = byteBuf.readDouble()")
                    bigDecoderBuilder.endControlFlow()

                    littleDecoderBuilder.addStatement("${fieldName}= DoubleArray(${fieldName}Len())")
                    littleDecoderBuilder.beginControlFlow("for (i in 0 until ${fieldName}Len())")
                    littleDecoderBuilder.addStatement("${fieldName}!![i] = byteBuf.readDoubleLE()")
                    littleDecoderBuilder.endControlFlow()

                    bigEncoderBuilder.beginControlFlow("for (i in 0 until ${fieldName}Len())")
                    bigEncoderBuilder.addStatement("byteBuf.writeDouble(${fieldName}!![i])")
                    bigEncoderBuilder.endControlFlow()

                    littleEncoderBuilder.beginControlFlow("for (i in 0 until ${fieldName}Len())")
                    littleEncoderBuilder.addStatement("byteBuf.writeDoubleLE(${fieldName}!![i])")
                    littleEncoderBuilder.endControlFlow()
                }
                "int16[]" -> {
                    // Each element is a signed 16-bit value widened to Int when decoded.
                    bodyLenStrs.add("2 * ${fieldName}Len()")

                    bigDecoderBuilder.addStatement("${fieldName}= IntArray(${fieldName}Len())")
                    bigDecoderBuilder.beginControlFlow("for (i in 0 until ${fieldName}Len())")
                    bigDecoderBuilder.addStatement("${fieldName}!![i] = byteBuf.readShort().toInt()")
                    bigDecoderBuilder.endControlFlow()

                    littleDecoderBuilder.addStatement("${fieldName}= IntArray(${fieldName}Len())")
                    littleDecoderBuilder.beginControlFlow("for (i in 0 until ${fieldName}Len())")
                    littleDecoderBuilder.addStatement("${fieldName}!![i] = byteBuf.readShortLE().toInt()")
                    littleDecoderBuilder.endControlFlow()

                    bigEncoderBuilder.beginControlFlow("for (i in 0 until ${fieldName}Len())")
                    bigEncoderBuilder.addStatement("byteBuf.writeShort(${fieldName}!![i])")
                    bigEncoderBuilder.endControlFlow()

                    littleEncoderBuilder.beginControlFlow("for (i in 0 until ${fieldName}Len())")
                    littleEncoderBuilder.addStatement("byteBuf.writeShortLE(${fieldName}!![i])")
                    littleEncoderBuilder.endControlFlow()
                }
                "int24[]" -> {
                    // Each element is a sign-extended 24-bit value held in an Int.
                    bodyLenStrs.add("3 * ${fieldName}Len()")

                    bigDecoderBuilder.addStatement("${fieldName}= IntArray(${fieldName}Len())")
                    bigDecoderBuilder.beginControlFlow("for (i in 0 until ${fieldName}Len())")
                    bigDecoderBuilder.addStatement("${fieldName}!![i] = byteBuf.readMedium()")
                    bigDecoderBuilder.endControlFlow()

                    littleDecoderBuilder.addStatement("${fieldName}= IntArray(${fieldName}Len())")
                    littleDecoderBuilder.beginControlFlow("for (i in 0 until ${fieldName}Len())")
                    littleDecoderBuilder.addStatement("${fieldName}!![i] = byteBuf.readMediumLE()")
                    littleDecoderBuilder.endControlFlow()

                    bigEncoderBuilder.beginControlFlow("for (i in 0 until ${fieldName}Len())")
                    bigEncoderBuilder.addStatement("byteBuf.writeMedium(${fieldName}!![i])")
                    bigEncoderBuilder.endControlFlow()

                    littleEncoderBuilder.beginControlFlow("for (i in 0 until ${fieldName}Len())")
                    littleEncoderBuilder.addStatement("byteBuf.writeMediumLE(${fieldName}!![i])")
                    littleEncoderBuilder.endControlFlow()
                }
                "int32[]" -> {
                    // Each element is a 4-byte signed Int, so the array is an IntArray.
                    bodyLenStrs.add("4 * ${fieldName}Len()")

                    bigDecoderBuilder.addStatement("${fieldName}= IntArray(${fieldName}Len())")
                    bigDecoderBuilder.beginControlFlow("for (i in 0 until ${fieldName}Len())")
                    bigDecoderBuilder.addStatement("${fieldName}!![i] = byteBuf.readInt()")
                    bigDecoderBuilder.endControlFlow()

                    littleDecoderBuilder.addStatement("${fieldName}= IntArray(${fieldName}Len())")
                    littleDecoderBuilder.beginControlFlow("for (i in 0 until ${fieldName}Len())")
                    littleDecoderBuilder.addStatement("${fieldName}!![i] = byteBuf.readIntLE()")
                    littleDecoderBuilder.endControlFlow()

                    bigEncoderBuilder.beginControlFlow("for (i in 0 until ${fieldName}Len())")
                    bigEncoderBuilder.addStatement("byteBuf.writeInt(${fieldName}!![i])")
                    bigEncoderBuilder.endControlFlow()

                    littleEncoderBuilder.beginControlFlow("for (i in 0 until ${fieldName}Len())")
                    littleEncoderBuilder.addStatement("byteBuf.writeIntLE(${fieldName}!![i])")
                    littleEncoderBuilder.endControlFlow()
                }
            }
        }

        // Builds a single declaration line. For example, fields double then uint16[] named data
        // give "val len = 0  + 8 + 2 * dataLen()".
        val lenStatement = bodyLenStrs.joinToString(" + ")

        // The file is named after the Impl and written under the generated-source directory. Its
        // package matches the annotated class, so the superclass reference needs no import.
        FileSpec.builder(packageName, implName)
                .addType(TypeSpec.classBuilder(implName)
                        .superclass(ClassName(packageName, packageInfo.clzName))
                        .addInitializerBlock(initBuilder.build())
                        .addFunction(FunSpec.builder("bodyLen")
                                .addModifiers(KModifier.OVERRIDE)
                                .addStatement(lenStatement)
                                .addStatement("return %L", "len")
                                .returns(Int::class)
                                .build())
                        .addFunction(bigDecoderBuilder.build())
                        .addFunction(littleDecoderBuilder.build())
                        .addFunction(bigEncoderBuilder.build())
                        .addFunction(littleEncoderBuilder.build())
                        .build())
                .build()
                .writeTo(file)
    }


    /**
     * Lists both annotations by canonical name, so the compiler hands this processor every round
     * in which either one appears.
     */
    override fun getSupportedAnnotationTypes(): MutableSet<String> {
        return mutableSetOf(PacketAnnotaion::class.java.canonicalName, FieldAnnotation::class.java.canonicalName)
    }

    companion object {
        /**
         * Key of the processor option through which kapt passes the directory for generated Kotlin
         * sources; both writers resolve their output path from it.
         */
        const val KAPT_KOTLIN_GENERATED_OPTION_NAME = "kapt.kotlin.generated"
    }
}

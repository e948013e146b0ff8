/*
 * An instance of the CustomConsumerBuilder qualifier, for code that needs the annotation as a
 * value.
 */
package io.debezium.server;

import javax.enterprise.util.AnnotationLiteral;

public class CustomConsumerBuilder_Shared_AnnotationLiteral extends AnnotationLiteral<CustomConsumerBuilder> implements CustomConsumerBuilder {
}

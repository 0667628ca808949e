/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.galronix.app.survey.bean;

public class PoltDetailBarrierBack {
}

/*
 * Declares an empty class with no fields, methods or declared superclass.
 */
package hu.taldezo.zure.event;

public class PlayerEnterZoneEvent
{
}

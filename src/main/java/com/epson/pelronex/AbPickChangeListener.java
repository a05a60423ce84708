package com.epson.pelronex;

/**
 * Marker type; GestureListener casts the instance to ActionDispatcher to reach the fragment.
 */
public interface AbPickChangeListener
{
}

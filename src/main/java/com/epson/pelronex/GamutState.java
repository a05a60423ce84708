/*
 * Gamut check result posted by GamutTask; CALCULATING is the initial state.
 */
package com.epson.pelronex;

public enum GamutState
{
    CALCULATING,
    /** ギャマット内 */
    IN_GAMUT,
    /** ギャマット外 */
    OUT_OF_GAMUT
}

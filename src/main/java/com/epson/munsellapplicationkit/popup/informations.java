/*
 * Wraps a list of information entries; the constructor leaves the list null until something
 * assigns it.
 */
package com.epson.munsellapplicationkit.popup;

import java.util.List;

class informations {
    private List<information> informations;

    public informations() {}

    @SuppressWarnings("UnusedDeclaration")
    public List<information> getInformations() {
        return this.informations;
    }
}

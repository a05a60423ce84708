/*
 * Outcome of parsing a port response, written into slot 1 of the results array.
 */
package app.nortera;

public enum ParseStatus {
    NoError,
    FormatError,
    UnSupportedVersion,
    ParseError,
    CommunicationError,
    error
}

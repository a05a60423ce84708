/*
 * Error kinds for port communication; ComErrorRunnable broadcasts DeviceComError.
 */
package app.nortera;

public enum PortComError {
    NoError,
    Cancel,
    ServiceUnregistered,
    AuthFailure,
    ServerError,
    DeviceComError,
    ParameterError,
    JobNotExist,
    HighLimitError,
    error
}

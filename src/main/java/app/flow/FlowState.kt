package app.flow

/**
 * Step of the sign-in flow reported to PortActivity.onFlowState: STATE_FUNCTION_0 shows the
 * information screen, STATE_LOGIN_EXECUTE the browser sign-in.
 */
enum class FlowState {
    STATE_FUNCTION_0,
    STATE_LOGIN_EXECUTE,
}

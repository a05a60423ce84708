package app.backend.config

/**
 * Service region, stored by name under KEY_TARGET_AREA in "port_app_configuration".
 */
enum class TargetArea {
    WORLD_WIDE,
    ZH_RCN,
    EAI,
}

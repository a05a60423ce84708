package nortera;

/**
 * Marks the object that PortService reports its results to (PortModeManager).
 */
public interface PortServiceListener {
}

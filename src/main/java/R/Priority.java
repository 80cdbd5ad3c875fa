/*
 * Lists three priority levels; Event always uses DEFAULT.
 */
package R;

public enum Priority {
    DEFAULT,
    VERY_LOW,
    HIGHEST
}

package listeners;

/**
 * The screen that handles taps on the host list; HostViewHolder hands a tap to it.
 */
public interface HostListener {
}

package event;

/**
 * Posted on EventBus; it carries no data.
 */
public class VpnConnectSuccessEvent {
}

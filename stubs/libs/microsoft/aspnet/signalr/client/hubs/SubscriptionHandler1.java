// Stand-in for the legacy SignalR client's SubscriptionHandler1: receives a hub event's one argument.
package microsoft.aspnet.signalr.client.hubs;

public interface SubscriptionHandler1<E1> {
    void run(E1 p1);
}

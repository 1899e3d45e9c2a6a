// Stand-in for the platform's message queue: publishing prints the queue and the message.
package kd.bos.mq;

public class MessageQueue {

    public static void publish(String queue, String message) {
        System.out.println("published " + queue + " " + message);
    }
}

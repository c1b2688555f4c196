/*
 * Manages one channel and the chain of handler nodes its data passes through. Nodes sit in a
 * doubly linked list between head and tail sentinels. Writes and connects are handed to an
 * outbound handler found from the tail, while read, drain and read-complete events go to an
 * inbound handler found from the head. Work runs on the TaskExecutor. The pending connect future
 * and the timeout task are shared by connect, finishHandshake and fireReadComplete.
 */
package com.qiyukf.basesdk.net.channel;

import android.os.SystemClock;
import android.util.SparseArray;

import com.qiyukf.basesdk.net.socket.handler.InboundHandler;
import com.qiyukf.basesdk.net.socket.handler.Pipeline;
import com.qiyukf.basesdk.net.socket.handler.TaskExecutor;
import com.qiyukf.basesdk.net.socket.handler.TcpHandler;
import com.qiyukf.basesdk.net.socket.util.Threads;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;

public final class Connection {

    private Channel transport;
    private TaskExecutor executor;
    private Timeout timeoutTask;
    private HeadNode head;
    private TailNode tail;
    private ResultFuture pendingConnect;

    public Connection(Channel transport, TaskExecutor executor) {
        this.transport = transport;
        this.executor = executor;

        // nodes form a doubly linked list between head and tail
        this.head = new HeadNode(this);
        this.tail = new TailNode(this);
        this.head.next = tail;
        this.tail.prev = head;
    }

    final void finishConnect(Throwable cause) {
        // pendingConnect is cleared before completing, so a repeated call finds null and does
        // nothing; a null cause means success.
        ResultFuture f = pendingConnect;
        pendingConnect = null;
        if (f != null) {
            if (cause != null) {
                f.setFailure(cause);
            } else {
                f.setSuccess();
            }
        }
    }

    private void enableReadInterest() {
        try {
            SelectionKey key = transport.selectionKey();
            if (!key.isValid()) {
                return;
            }
            int interestSet = key.interestOps();
            if ((interestSet & SelectionKey.OP_READ) == 0) {
                // Adds read to the existing set: for example OP_CONNECT (8) becomes 9 with OP_READ
                // (1).
                key.interestOps(interestSet | SelectionKey.OP_READ);
            }
        } catch (Exception e) {
            // The error reaches the head through an executor task, while the transport is closed
            // right away on the current thread.
            executor.execute(new Runnable() {
                public final void run() {
                    head.fireExceptionCaught(e);
                }
            });

            transport.close();
        }
    }

    public final Channel getTransport() {
        return transport;
    }

    public final ResultFuture write(Object data) {
        ResultFuture future = new ResultFuture(transport);
        PendingWrite writeTask = new PendingWrite(tail, data, future);
        // The write runs on the event loop; the caller learns the outcome only through the
        // returned future.
        Threads.runInLoop(executor, writeTask);
        return future;
    }

    public final ResultFuture connect(final String host, final int port, final SparseArray<Object> sslOptions, final ConnectCallback callback,
                                      final long timeout) {
        final ResultFuture future = new ResultFuture(transport);
        executor.execute(new Runnable() {
            public final void run() {
                // Only one connect may wait at a time; a second request fails its own future and
                // leaves the first untouched.
                if (pendingConnect != null) {
                    future.setFailure(new AlreadyConnectingException("Already in connection progress"));
                    return;
                }
                try {
                    transport.applyOptions(sslOptions);
                    callback.initConnection(Connection.this);
                } catch (Throwable e) {
                    transport.close();
                    future.setFailure(e);
                    return;
                }
                SocketAddress address = new InetSocketAddress(host, port);
                Node node = tail.prevOutbound();
                if (node != null) {
                    try {
                        // True means connected at once. False means still in progress, and the
                        // stored future waits for finishHandshake.
                        if (((TcpHandler) node.handler()).connect(address)) {
                            enableReadInterest();
                            future.setSuccess();
                        } else {
                            // connection pending: wait for completion or time out
                            pendingConnect = future;
                            if (timeoutTask != null) {
                                timeoutTask.cancel();
                            }
                            // The deadline uses time since boot, which wall-clock changes do not
                            // move: timeout 10000 at elapsed 50000 gives 60000.
                            timeoutTask = new ConnectTimeout(Connection.this, SystemClock.elapsedRealtime() + timeout);
                            executor.schedule(timeoutTask);
                        }
                    } catch (Exception e) {
                        future.setFailure(e);
                    }
                }
            }
        });
        return future;
    }

    /**
     * Later nodes sit nearer the tail: adding A then B gives head, A, B, tail.
     */
    public final void addNode(Pipeline pipeline) {
        Node node = new ReadNode(this, pipeline);
        pipeline.attach(node);

        // insert just before the tail
        node.next = tail;
        node.prev = tail.prev;
        tail.prev.next = node;
        tail.prev = node;
    }

    public final void fireError(Throwable error) {
        head.fireExceptionCaught(error);
    }

    final void fireRead(ByteBuffer data) {
        Node node = head.nextInbound();
        if (node != null) {
            ((InboundHandler) node.handler()).onRead(data);
        }
    }

    public final void finishHandshake() {
        try {
            // A throw from completing the socket connect lands in the catch, so the pending future
            // fails with that cause.
            transport.socket().finishConnect();
            finishConnect(null);
            if (transport.socket().isActive()) {
                enableReadInterest();
            }
        } catch (Throwable t) {
            finishConnect(t);
        } finally {
            // Success or failure, the timeout is cancelled and the pending future cleared, so a
            // new connect can start.
            if (timeoutTask != null) {
                timeoutTask.cancel();
                timeoutTask = null;
            }
            pendingConnect = null;
        }
    }

    public final void fireActive() {
        // Already on the loop the activation runs inline; otherwise it is posted to run there.
        if (executor.inEventLoop()) {
            tail.outbound().activate(new ResultFuture(transport));
        } else {
            Threads.runInLoop(executor, new Runnable() {
                public final void run() {
                    tail.outbound().activate(new ResultFuture(transport));
                }
            });
        }
    }

    public final TaskExecutor getExecutor() {
        return executor;
    }

    final void fireDrain() {
        Node node = head.nextInbound();
        if (node != null) {
            ((InboundHandler) node.handler()).onDrain();
        }
    }

    final void fireReadComplete() {
        Node node = head.nextInbound();
        if (node != null) {
            ((InboundHandler) node.handler()).onReadComplete();
        }
        // Read completion also cancels a connect timeout still scheduled.
        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }
    }

    private final class PendingWrite implements Runnable {
        private Object payload;
        private Node node;
        private ResultFuture callback;

        public PendingWrite(Node node, Object bytes, ResultFuture callback) {
            this.node = node;
            this.payload = bytes;
            this.callback = callback;
        }

        public final void run() {
            try {
                if (transport.socket().isActive()) {
                    TcpHandler handler = this.node.outbound();
                    if (handler != null) {
                        handler.write(payload, callback);
                    }
                } else {
                    // When the socket is no longer active, the future fails instead of anything
                    // being written.
                    callback.setFailure(Threads.closedException(transport));
                }
            } finally {
                // Clearing the references lets the payload and future be collected even while this
                // runnable is still held.
                node = null;
                payload = null;
                callback = null;
            }
        }
    }
}

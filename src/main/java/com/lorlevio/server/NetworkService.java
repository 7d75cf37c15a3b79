package com.lorlevio.server;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public class NetworkService implements Runnable {

  private final ServerSocket serverSocket;
  private final ExecutorService pool;
  private Vector<String> addresses;
  private double standardVATRate = 0;
  
  private List<OnTransferCompletedListener> listeners = new Vector<OnTransferCompletedListener>();

  /**
   * Server network service runs as thread. By getting the listening socket
   * the service will be started.
   *
   * @param pool the started executor service
   * @param serverSocket the opened and prepared server socket
   */
  public NetworkService(ExecutorService pool, ServerSocket serverSocket, Vector<String> addresses, double standardVATRate) {
    this.serverSocket = serverSocket;
    this.pool = pool;
    this.addresses = addresses;
    this.standardVATRate = standardVATRate;
  }

  /**
   * Run the service. The run method is implemented by default, but the method
   * will be called on starting the thread. With run() stopped on the method
   * return, this service will be terminated.
   */
  @Override
  public void run() {
    try {
      // accept requests until a connected client arrives
      Socket client;
      do {
        client = serverSocket.accept();
      } while (client == null || !client.isConnected());
      /**
       * The socket is connected to the invoice host, so try to get data
       * from Invoice. If succeed, it will server the requests
       */
      Handler handler = new Handler(client, addresses, standardVATRate);
      /**
       * assign a handler from pool for incoming requestor
       */
      pool.execute(handler);

      // take no more tasks, then give the handler some seconds to finish;
      // if pool is busy threads won't exit immediately
      try {
        pool.shutdown();
        pool.awaitTermination(5, TimeUnit.SECONDS);
      } catch (InterruptedException ex) {
      }

    } catch (IOException ex) {
      /* terminate gracefully */
      System.out.println("--- interrupt network service");

    } finally {
      try {
        System.out.println(" --- terminate network service - shutdown");
        pool.awaitTermination(2, TimeUnit.SECONDS);
        pool.shutdownNow();
        pool.awaitTermination(2, TimeUnit.SECONDS);
        ready();
        if (!serverSocket.isClosed()) {
          System.out.println("--- terminate network service - close");
          serverSocket.close();
        }
      } catch (IOException ex) {
      } catch (InterruptedException ex) {
      }
    }
  }

  public synchronized void addTransferListener(OnTransferCompletedListener l) {
    listeners.add(l);
  }

  public synchronized void removeTransferListener(OnTransferCompletedListener l) {
    listeners.remove(l);
  }

  private void ready() {
    if (pool.isTerminated()) {
      ListIterator<OnTransferCompletedListener> iterator = listeners.listIterator();
      while (iterator.hasNext()) {
        OnTransferCompletedListener l = iterator.next();
        l.onTransferCompleted();
      }
    }
  }

  public interface OnTransferCompletedListener {

    void onTransferCompleted();
  }
}

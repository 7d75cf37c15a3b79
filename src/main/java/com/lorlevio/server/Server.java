/*
 * Opens a listening socket on the configured port and hands it, with an executor pool, the address
 * list and the standard VAT rate, to a NetworkService started on its own thread. That service
 * accepts one client, runs a Handler for it in the pool and then notifies the registered listener.
 * shutdown() or the JVM shutdown hook close the socket and stop the pool.
 */
package com.lorlevio.server;

import java.io.IOException;
import java.net.Inet6Address;
import java.net.ServerSocket;
import java.net.UnknownHostException;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class Server {

  private ServerSocket serverSocket = null;
  private ExecutorService pool;
  /**
   * Read only in the constructor, so setPort must be called before a Server is created to take
   * effect.
   */
  private static int port = 53103;

  /**
   * Create a new server instance to handle invoices from lorlevio. The
   * parameter define the service to handle.
   *
   */
  public Server(Vector<String> addresses, double standardVATRate, NetworkService.OnTransferCompletedListener networkListener) throws IOException {

    String poolSize = "C";
    String info;
    if (poolSize == "C") {
      // use cached pool
      pool = Executors.newCachedThreadPool();
      info = "ChachedThreadPool";
    } else {
      // use fixed pool
      int poolsize = 4;
      pool = Executors.newFixedThreadPool(poolsize);
      info = "poolSize=" + poolsize;
    }

    // start network service on port
    serverSocket = new ServerSocket(port);

    NetworkService networkService = new NetworkService(pool, serverSocket, addresses, standardVATRate);
    // Registered before the thread starts, so the listener is already present when the service's
    // finally block notifies listeners.
    networkService.addTransferListener(networkListener);
    Thread serverThread = new Thread(networkService);
    System.out.println("Server on " + Inet6Address.getLocalHost().getHostAddress());
    System.out.println("starting NetworkService(multiplication), " + info + ", Thread: " + Thread.currentThread());
    serverThread.start();

    Runtime.getRuntime().addShutdownHook(new Thread() {

      @Override
      public void run() {
        System.out.println("press crtl-c to shut down thread pool.");
        pool.shutdown();
        try {
          pool.awaitTermination(4, TimeUnit.SECONDS);
          if (!serverSocket.isClosed()) {
            System.out.print("ServerSocket closing ...");
            serverSocket.close();
            System.out.println(" done");
          }
        } catch (IOException ex) {
        } catch (InterruptedException ex) {
        }
      }
    });
  }

  /**
   * Turn off server by shutting down pool, closing all connections
   */
  public void shutdown() {
    // Closing the socket makes the blocking accept in NetworkService throw, which ends its run and
    // fires its cleanup.
    if (serverSocket != null && !serverSocket.isClosed()) {
      try {
        System.out.print("ServerSocket closing ...");
        serverSocket.close();
        System.out.println(" done");
      } catch (IOException ex) {
        System.out.println("Closing server socket failed: " + ex.getMessage());
      }
    }
    pool.shutdown();
  }

  public static void setPort(int port) {
    Server.port = port;
  }

  public String getIPAddress() {
    try {
      return Inet6Address.getLocalHost().getHostAddress();
    } catch (UnknownHostException ex) {
      // Fallback text shown when the local host name cannot be resolved.
      return "???";
    }
  }
}

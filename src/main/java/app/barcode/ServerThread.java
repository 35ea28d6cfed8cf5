/*
 * Listens on TCP port 4012 and hands each accepted connection to a new ClientThread, so a slow
 * client does not block further accepts. An IOException from binding or accepting closes the
 * server socket and ends the thread.
 */
package app.barcode;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import allador.allador2d.SQSService;

public final class ServerThread extends Thread {
    public final SQSService service;

    public ServerThread(SQSService service) {
        super();
        this.service = service;
    }

    @Override
    public final void run() {
        ServerSocket serverSocket = null;
        try {
            while (true) {
                serverSocket = new ServerSocket(4012);
                while (true) {
                    Socket client = serverSocket.accept();
                    if (client == null) {
                        break;
                    }
                    // Each ClientThread reads one request, writes one reply and closes its own
                    // socket.
                    new ClientThread(client, service.self).start();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            try {
                if (serverSocket != null) serverSocket.close();
            } catch (IOException closeFailure) {
                closeFailure.printStackTrace();
            }
        }
    }
}

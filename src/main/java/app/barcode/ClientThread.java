package app.barcode;

import android.content.Intent;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;

import allador.allador2d.SQSService;

public final class ClientThread extends Thread {
    public BufferedReader reader;
    public final SQSService service;
    public final Socket socket;
    public BufferedWriter writer;

    public ClientThread(Socket socket, SQSService service) {
        this.service = service;
        this.socket = socket;
        try {
            this.reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            this.writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Reads a fixed-size field and cuts it at the first NUL character
    public static String readField(BufferedReader bufferedReader, int length) {
        char[] buffer = new char[length];
        int count = 0;
        for (int offset = 0; offset < length; offset += count) {
            try {
                count = bufferedReader.read(buffer, offset, length - offset);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (count <= 0) {
                break;
            }
        }
        int end = 0;
        while (end < length && buffer[end] != '\u0000') {
            end++;
        }
        return String.valueOf(buffer, 0, end);
    }

    // Writes a string into a fixed-size field padded with NUL characters
    public static void writeField(BufferedWriter bufferedWriter, String str, int length) {
        int padding = length - str.length();
        int count = length > str.length() ? str.length() : length;
        try {
            bufferedWriter.write(str, 0, count);
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < padding; i++) {
            try {
                bufferedWriter.write(0);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void run() {
        String reply;
        Intent intent;
        readField(reader, 8);
        readField(reader, 8);
        String command = readField(reader, 32);
        String argument = readField(reader, 256);
        readField(reader, 128);
        if (command.compareToIgnoreCase("Message") == 0) {
            if (argument.compareToIgnoreCase("2dread") == 0) {
                intent = new Intent("SQSamplesBarcode2D");
                intent.putExtra("Type", "COMMAND");
                intent.putExtra("Value", "Read");
                this.service.sendBroadcast(intent);
                reply = "2dread";
            } else if (argument.compareToIgnoreCase("test") == 0) {
                reply = "test";
            } else {
                if (argument.compareToIgnoreCase("SetFlash") == 0) {
                    intent = new Intent("SQSamplesBarcode2D");
                    reply = "SetFlash";
                } else if (argument.compareToIgnoreCase("SetNoFlash") == 0) {
                    intent = new Intent("SQSamplesBarcode2D");
                    reply = "SetNoFlash";
                } else if (argument.compareToIgnoreCase("SetR180") == 0) {
                    intent = new Intent("SQSamplesBarcode2D");
                    reply = "SetR180";
                } else if (argument.compareToIgnoreCase("SetNoR180") == 0) {
                    intent = new Intent("SQSamplesBarcode2D");
                    reply = "SetNoR180";
                } else if (argument.compareToIgnoreCase("SetCW") == 0) {
                    intent = new Intent("SQSamplesBarcode2D");
                    reply = "SetCW";
                } else if (argument.compareToIgnoreCase("SetNoCW") == 0) {
                    intent = new Intent("SQSamplesBarcode2D");
                    reply = "SetNoCW";
                } else {
                    intent = null;
                    reply = "";
                }
                if (intent != null) {
                    intent.putExtra("Type", "COMMAND");
                    intent.putExtra("Value", reply);
                    this.service.sendBroadcast(intent);
                }
            }
        } else if (command.compareToIgnoreCase("setRows") == 0) {
            intent = new Intent("SQSamplesBarcode2D");
            intent.putExtra("Type", "setRows");
            intent.putExtra("Value", argument);
            this.service.sendBroadcast(intent);
            reply = argument;
        } else if (command.compareToIgnoreCase("setCols") == 0) {
            intent = new Intent("SQSamplesBarcode2D");
            intent.putExtra("Type", "setCols");
            intent.putExtra("Value", argument);
            this.service.sendBroadcast(intent);
            reply = argument;
        } else {
            if (command.compareTo("run") == 0 && argument.compareToIgnoreCase("2dread") == 0) {
                reply = "2dread";
            } else {
                reply = "";
            }
        }
        writeField(writer, "", 8);
        writeField(writer, "0", 8);
        writeField(writer, "", 32);
        writeField(writer, reply, 256);
        writeField(writer, "", 128);
        try {
            // The writer is flushed first: closing the reader closes the socket.
            writer.close();
            reader.close();
            this.socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Receiving side of a MulticastStreamEntity. It reads datagrams from the entity's socket into one
 * reused 8 KB buffer, and puts a copy of each into the entity's queue for writeTo to drain.
 */
package ru.bellevio.android.iptv.common.service.http;

import java.net.DatagramPacket;

import ru.bellevio.android.iptv.common.util.Logger;

final class ReceiverThread extends Thread {
    final MulticastStreamEntity entity;

    ReceiverThread(MulticastStreamEntity entity) {
        // Named after the creating thread, which is the one running writeTo.
        super("Receiver thread for " + Thread.currentThread().getName());
        this.entity = entity;
    }
    
    @Override
    public final void run() {
        Logger.debug(MulticastStreamEntity.TAG, "Receiver thread started");
        try {

            // create a UDP packet
            byte[] buffer = new byte[8192];
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);

            while (!entity.socket.isClosed()) {

                entity.socket.receive(packet);
                // A copy is needed because the next receive overwrites buffer. A 1316-byte
                // datagram becomes a 1316-byte array.
                byte[] data = new byte[packet.getLength()];
                System.arraycopy(buffer, packet.getOffset(), data, 0, data.length);
                // Blocks while the queue holds 500 items; an interrupt from close then ends the
                // thread.
                entity.packets.put(data);
            }
        } catch (Exception e) {
            // Any exception, including the one raised when close shuts the socket during receive,
            // ends the thread.
            Logger.debug(MulticastStreamEntity.TAG, "Can't receive data", e);
        }
        Logger.debug(MulticastStreamEntity.TAG, "Receiver thread finished");
    }
}

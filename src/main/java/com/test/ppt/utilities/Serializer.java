/*
 * Turns a Serializable into a string by Java serialization and reverses that. Each byte is written
 * as two letters from a to p, high nibble first. A null object maps to the empty string, and null
 * or empty input deserializes to null.
 */
package com.test.ppt.utilities;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class Serializer {
    /**
     * Read the object from a String.
     */
    public static Object deserialize(String object) throws IOException, ClassNotFoundException {
        if (object == null || object.length() == 0) return null;
        ByteArrayInputStream bais = new ByteArrayInputStream(hexToBytes(object));
        ObjectInputStream ois = new ObjectInputStream(bais);
        return ois.readObject();
    }

    /**
     * Write the object to a String.
     */
    public static String serialize(Serializable object) throws IOException {
        if (object == null) return "";
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(object);
        oos.close();
        return bytesToHex(baos.toByteArray());
    }

    public static String bytesToHex(byte[] bytes)
    {
        StringBuffer hex = new StringBuffer();
        for(int i=0; i<bytes.length; i++)
        {
            // The mask keeps four bits after sign extension. Byte 0x3F gives d then p, and 0xF0
            // (-16) gives p then a.
            hex.append((char)(((bytes[i]>>4)&0x0f) + 'a'));
            hex.append((char)(((bytes[i]>>0)&0x0f) + 'a'));
        }
        return hex.toString();
    }

    public static byte[] hexToBytes(String hexString)
    {
        // Input must have even length and use only a to p. An odd length makes charAt(i+1) throw
        // on the last pair.
        byte bytes[] = new byte[hexString.length()/2];
        for(int i=0; i<hexString.length(); i+=2)
        {
            char c1 = hexString.charAt(i);
            bytes[i/2]  = (byte)((c1-'a')<<4);
            char c2 = hexString.charAt(i+1);
            // For the pair p,a: 15<<4 = 240 wraps to -16 as a byte, and adding 0 gives 0xF0, the
            // inverse of bytesToHex.
            bytes[i/2] += (byte)((c2-'a'));
        }
        return bytes;
    }

}

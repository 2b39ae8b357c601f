/*
 * Drains AppState.messageQueue on an AsyncTask background thread and splits each byte array into
 * framed commands and raw picture data. doInBackground calls consumeQueue, which blocks on take()
 * and passes a clone of each array to parseBytes until the task is cancelled or
 * AppState.isConnected() turns false. parseBytes sends each span from a start marker to its end
 * marker to ParseMessageUtilities.handleCommand and gives the bytes outside complete frames to
 * ParseMessageUtilities.receivePictureData. An exception while parsing one array is printed and
 * the loop goes on.
 */
package com.test.ppt.service;

import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.test.ppt.app.AndroidRC;
import com.test.ppt.utilities.Logger;
import com.test.ppt.utilities.ParseMessageUtilities;

import org.apache.http.util.ByteArrayBuffer;

public class ParseMessageTask extends AsyncTask<Void, Void, Void> 
{   
    /*------------------------------------------------- DECLARATIONS -----------------------------------------------------------*/
    private static final String TAG = "ParseMessageThread";     
    /**
     * Created once when the class is loaded, so AndroidRC.getContext() must already return a
     * context by then.
     */
    static LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(AndroidRC.getContext());
    int count = 0;

    /*------------------------------------------------- THREAD QUEUE HANDLER ---------------------------------------------*/ 
    
    //Function consuming the message queue... waits for messages in the Blocking Queue - called by doInBackground
    protected Void consumeQueue(Void... params)
    {
        Thread.currentThread().setName ("ParseMessageThread");
        Logger.debug(TAG,"start");
		
        //Run until cancelled or disconnected
        while (!isCancelled() && AppState.isConnected())
        {   
            byte[] byteArray;
                
            //Take byte array in queue
            try 
            {
                byteArray = (byte[]) AppState.messageQueue.take();
            } 
            catch (InterruptedException e) 
            {
                Logger.error(TAG,"Cannot get byteArray from BlockingQueue");
                e.printStackTrace();
                // A null here makes byteArray.clone() below throw a NullPointerException, which
                // that catch prints before the loop checks its condition again.
                byteArray = null;
            }
		          
            
            //Parse message byte Array
            try
            {
            parseBytes(byteArray.clone());
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            
        }
        
        return null;
    }
    
            
    /*------------------------------------------------  MESSAGE PARSING THREAD  ------------------------------------------------------*/

    /**
     * -------------------------------------------------------------------------
     * Method handling byte Array and parse the according command
     * @param bytes
     */
    private static void parseBytes(byte[] bytes)
    {
    	Logger.debug(TAG,"start parsing " + Integer.toString(bytes.length));
        
        Boolean endMarkerFound = true;
            
        //Create buffer 
        int BUFFER_SIZE = 2000000;
        // 2,000,000 is only the initial capacity; the buffer is new on each call, so partial data
        // never carries over between queue arrays.
        ByteArrayBuffer incompleteChunkBuffer = new ByteArrayBuffer(BUFFER_SIZE);

        int i = 0;
        while (i < bytes.length)
        {
            //Handle special case of multiple blocks of data => look for end marker if uncomplete
            if (ParseMessageUtilities.startsWithMarker(i,bytes))
            {                
                // Bytes gathered before this start marker are delivered as picture data first, so
                // they stay ahead of the frame.
                if (incompleteChunkBuffer.length() > 0)
                {
                    ParseMessageUtilities.receivePictureData(incompleteChunkBuffer);
                    incompleteChunkBuffer.clear();
                }
                
                endMarkerFound = false;

                // j stops at bytes.length - 2, so the last byte is never tested as j.
                for (int j = i; j < bytes.length-1; j++)
                {
                	if (ParseMessageUtilities.endsWithMarker(j,bytes))
                    {
                        endMarkerFound = true;
                                   
                        
                        //Case: Command
                        Logger.debug(TAG,"parsing extract cmd");
                        // handleCommand gets the span from i to j, and parsing resumes at j plus
                        // the six characters of "&&&^^^"; e.g. an end marker found at j = 14
                        // resumes at 20.
                        ParseMessageUtilities.handleCommand(i,j,bytes);
                        
                        //Resume after EOF mark
                        i = j + "&&&^^^".length();
                        break;
                    }
                }
                
                // With no end marker, every byte from the start marker to the end of the array is
                // logged and delivered as one picture chunk.
                if (!endMarkerFound)
                {
                    Logger.debug(TAG,"Found EOF but no SOF. Add to incomplete buffer"); 
                    incompleteChunkBuffer.clear();
                	for (; i < bytes.length; i++)
                    {
                    	incompleteChunkBuffer.append(bytes[i]);
                    	Logger.debug(TAG,"!!!" + (char)bytes[i] + "\n");
                    }
                	ParseMessageUtilities.receivePictureData(incompleteChunkBuffer);
                    incompleteChunkBuffer.clear();
                }
            }      
            else
            {
            	incompleteChunkBuffer.append(bytes[i]);
            	i++;
            }  
            
           
        }
        
        //Handle remaining buffer
        if (incompleteChunkBuffer.length() > 0)
        {
        	// Trailing non-frame bytes, such as three bytes after the last frame, are delivered
        	// here so none are dropped.
        	Logger.debug(TAG,"End parsing with incomplete buffer has length. Extract packet.");
        	ParseMessageUtilities.receivePictureData(incompleteChunkBuffer);
        	incompleteChunkBuffer.clear();
        }

          
        return;
    }
    

    
    /*------------------------------------------------  BACKGROUND THREAD MANAGEMENT  ------------------------------------------------------*/        
    
    //Main process... 
    @Override
    protected Void doInBackground(Void... params) 
    {
        return consumeQueue(params);
    }
    //Handle progress (nothing to do)
    protected void handleProgress(Void... params)
    {
        return;
    }
    //Progress update forwarded to handleProgress
    @Override
    protected void onProgressUpdate(Void... params) 
    {
        handleProgress(params);
    }
}

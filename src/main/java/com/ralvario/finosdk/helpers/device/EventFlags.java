/*
 * Bit-mask event set shared between threads through one lock object. setFlags ORs bits in and
 * wakes every waiting thread. waitFlags blocks until any bit in its mask is set or its timeout
 * runs out. clearFlags resets all bits. Bits stay set until clearFlags runs, so one setFlags call
 * can satisfy several waiters and later waits too.
 */
package com.ralvario.finosdk.helpers.device;

public class EventFlags {

    private final String tagName = EventFlags.class.getSimpleName();

    String label = "";
    Object lock = new Object();
    int flags = 0;

    public EventFlags(String label)
    {
        this.label = label;
    }


    public int clearFlags()
    {
        synchronized (lock)
        {
            flags = 0;
            return 0;
        }
    }


    public int setFlags(int mask)
    {
        synchronized (lock)
        {
            flags = flags | mask;
            // Every waiter is woken and checks its own mask again, so threads waiting on different
            // bits all get a chance.
            lock.notifyAll();
            return 0;
        }
    }

    // timeout: -1 waits forever, 0 only polls; returns 0 when a masked flag is set, -1 or -100 on failure/timeout
    public int waitFlags(int mask, int[] flagData, int timeout)
    {
        int timerEnable;
        long curTime, startTime;

        if(timeout == -1)
        {
            timerEnable = 0;
        }
        else
        {
            timerEnable = 1;
        }

        startTime = System.currentTimeMillis();
        int rc, timeout2 = timeout;
        for(;;){
            synchronized(lock)
            {
                try
                {
                    // Polling path: this checks the mask once and returns without waiting, copying
                    // all current flags on success.
                    if(0 == timeout){
                        if(0 == (mask & flags)){
                            rc = -1;
                            break;
                        }

                        flagData[0] = flags;
                        rc = 0;
                        break;

                    }
                    if(0 != (flags & mask))
                    {
                        flagData[0] = flags;
                        rc = 0;
                        break;
                    }

                    if(timeout == -1){
                        // A wait can return without any setFlags call; the loop below checks the
                        // mask again before waiting more.
                        lock.wait();
                    }else{
                        lock.wait(timeout2);
                    }
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                    rc = -1;
                    break;
                }
            }

            // On success flagData[0] receives all set flags, not only the bits in the mask.
            int current = flags;
            if(0 != (current & mask))
            {
                flagData[0] = current;
                return 0;
            }
            if(timerEnable == 1){
                curTime = System.currentTimeMillis();
                // Example: with timeout 500, a wake-up after 200 ms with no matching bit leaves
                // 300 ms for the next wait; once nothing is left, -100 is returned.
                timeout2 = timeout - (int)(curTime-startTime);
                if(timeout2 <= 0){
                    rc = -100;
                    break;
                }
            }
        }
        return rc;
    }
}

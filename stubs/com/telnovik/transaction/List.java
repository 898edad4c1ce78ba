package com.telnovik.transaction;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Stand-in for the host client's transaction list: a blocking first-in first-out queue.
 */
public class List extends LinkedBlockingQueue {
}

package com.evvenix.tourism.external.http.pool;

import java.util.concurrent.LinkedBlockingQueue;

/** 线程池的任务队列：按提交顺序执行，不设上限 */
public class TaskQueue<E> extends LinkedBlockingQueue<E> {
}

/*
 * Abstract Quartz Job base type that adds no members of its own.
 */
package org.briratix.task.quartz.job;

import org.quartz.Job;

public abstract class Jobx implements Job {
}

/*
 * Keeps a job queue as key=value lines in a properties file in the working directory and replays
 * it. writeReceive and writeSend add lines whose values name a job type and a target. runJobQueue
 * loads the file, hands each Receive value to the receive facade and each Send value to the send
 * facade, then deletes the file. While loading, the read-only flag on the file serves as a lock,
 * and loadFailed decides whether the file is kept afterwards.
 */
package com.ibm.dk.eIncome.webclient.clientlogicfacade;

import com.ibm.dk.eIncome.webclient.clientlogicfacade.impl.ExecuteReceiveFacadeImpl;
import com.ibm.dk.eIncome.webclient.clientlogicfacade.impl.ExecuteSendFacadeImpl;
import com.ibm.dk.eIncome.webclient.globals.util.FileUtil;
import com.ibm.dk.ecs.globals.factory.ObjectFactory;
import com.ibm.dk.ecs.globals.factory.Singleton;
import com.ibm.dk.ecs.globals.util.ResourceLocator;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Properties;

public class UpdateJobQueue implements Singleton
	{

	String filename = "jobqueuefile.properties";
	File queuefile = new File(filename);
	Properties jobQueue = new Properties();
	/**
	 * Set when reading the queue throws, which makes the run keep the file instead of deleting it.
	 */
	boolean loadFailed = false;

	private static final String RECEIVE = "Receive";
	private static final String SEND = "Send";

	public static void main(String[] args)
		{

		UpdateJobQueue queue = new UpdateJobQueue();
		queue.writeSend("job1", "outAction");
		queue.writeReceive("job2", "ecWebTest2");
		}

	public void runJobQueue()
		{

		Runnable runner = new Runnable()
			{
			public void run()
				{

				ExecuteReceiveFacade receiver = (ExecuteReceiveFacade) ObjectFactory.getInstance().create(ExecuteReceiveFacadeImpl.class);
				ExecuteSendFacade sender = (ExecuteSendFacade) ObjectFactory.getInstance().create(ExecuteSendFacadeImpl.class);
				loadJobQueue();

				// each job line has the form "<Receive|Send>,<name>"
				Iterator ite = jobQueue.values().iterator();
				// Values come in the hash order of Properties, not file order; the keys only name
				// the jobs. A value whose first field is neither Receive nor Send is skipped.
				while (ite.hasNext())
					{
					String jobline = (String) ite.next();
					String[] jobcommands = jobline.split(",");
					if (RECEIVE.equalsIgnoreCase(jobcommands[0].trim()))
						{
						receiver.executeReceive(jobcommands[1].trim());
						}

					if (SEND.equalsIgnoreCase(jobcommands[0].trim()))
						{
						sender.executeSendFiles(jobcommands[1].trim());
						}
					}
				if (!loadFailed)
					{
					UpdateJobQueue.this.resetQueue();
					}
				}
			};
		// Runs on the calling thread; no new thread is started.
		runner.run();

		}

	private boolean writeJob(String job, String properties)
		{

		FileUtil.appendFile(queuefile, job + "=" + properties);
		return false;

		}

	private boolean resetQueue()
		{
		if (queuefile != null && queuefile.exists())
			{
			queuefile.setWritable(true);
			return queuefile.delete();
			}
		return true;

		}

	private boolean lockFile()
		{

		queuefile = new File(filename);
		if (!queuefile.exists())
			{
			return false;
			}

		if (queuefile.canWrite())
			{
			// The read-only flag marks the file as taken, so a second caller sees canWrite false
			// and loads nothing.
			queuefile.setReadOnly();
			return true;
			}
		else
			{
			return false;
			}

		}

	private void loadJobQueue()
		{

		try
			{
			jobQueue = new Properties();
			loadFailed = false;
			if (lockFile())
				{
				jobQueue = ResourceLocator.getResourceAsProperties(filename);
				}
			}
		catch (IOException e)
			{
			jobQueue = new Properties();
			loadFailed = true;
			// Clears the read-only lock again so later runs and writes can use the file.
			queuefile.setWritable(true);
			}

		}

	public void writeReceive(String key, String name)
		{

		StringBuilder s = new StringBuilder();
		// Produces a value such as Receive,ecWebTest2, which runJobQueue splits at the comma.
		s.append(RECEIVE).append(",").append(name);
		writeJob(key, s.toString());
		}

	public void writeSend(String key, String name)
		{

		StringBuilder s = new StringBuilder();
		s.append(SEND).append(",").append(name);
		writeJob(key, s.toString());
		}
	}

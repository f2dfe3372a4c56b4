/*
 * Wraps a Transformer with a key and a last-access time so that a cache can expire idle entries
 * and, by sorting, find the least recently used one.
 */
package com.ibm.dk.ecs.globals.stylesheet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.transform.Transformer;

public class TransformerCache implements Comparable<TransformerCache> {
	
	

	private Transformer transformer;
	private String key;
	private long timestamp=System.currentTimeMillis();
	 
	
	public String getKey() {
		return key;
	}
	
	public TransformerCache(Transformer transformer, String key) {
		this.transformer = transformer;
		this.key = key;
		this.timestamp=System.currentTimeMillis();
	}

	/**
	 * The entry is valid while now is before the last access plus cacheMinutes*60000 ms, and each
	 * hit moves the timestamp forward. With 1 minute, an access at +30 s extends validity to +90
	 * s. Once expired, the transformer is dropped and null is returned from then on.
	 */
	public Transformer getTransformer(long cacheMinutes) {
		
		long now = System.currentTimeMillis();
		long validTo = timestamp+(cacheMinutes*60000);
		if (now<validTo) {
			timestamp = now;
			return transformer;
		}
		this.transformer=null;
		return null;
	}
	
	
	@Override
	public int compareTo(TransformerCache tcache) 
	{
	    // Orders ascending by timestamp, so after sorting the entry accessed longest ago comes
	    // first.
	    if (this.timestamp > tcache.timestamp) {
	        return 1;
	    } else if (tcache.timestamp > timestamp) {
	        return -1;
	    } else {
	        return 0;
	    }
	}
	
	
	public String toString() {
		return key+" - "+timestamp;
	}
	
	
	public static void main(String[] args) {
		testOrder();
	}

	private static void testOrder() {
		System.out.println("testorder started");
		List<TransformerCache> cachelist = new ArrayList();
		Transformer t = null;
		for (int i=0; i<10; i++) {
			cachelist.add(new TransformerCache(t, "test"+(i+1)));
			sleep(1111);
		}
		Collections.shuffle(cachelist);
		System.out.println(cachelist);
		Collections.sort(cachelist);
		System.out.println(cachelist);
		System.out.println(cachelist.get(0));
	}

	private static void sleep(int i) {
		try {
			Thread.sleep(i);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}		
	}
}

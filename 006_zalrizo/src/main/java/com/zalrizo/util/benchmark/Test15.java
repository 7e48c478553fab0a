package com.zalrizo.util.benchmark;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Standalone timing program that prints its measurements to standard output. It first reports the
 * largest millisecond gap seen across 1000 one-millisecond sleeps. It then times 100000 passes
 * over the entry sets of two 101-entry HashMaps and three passes over a 100-million-element int
 * array, and sleeps ten seconds before exiting.
 */
public class Test15 {

  public static void main(String[] args) throws Exception {

        int precision=0;
        // Each pass measures one sleep(1) with the millisecond clock, and precision keeps the
        // largest gap seen, which is the coarsest step the clock showed.
        for(int i=0;i<1000;i++) {
            long j=System.currentTimeMillis();
            Thread.sleep(1);
            int diff=(int) (System.currentTimeMillis()-j);
            if (diff>precision) precision=diff;
        }
        System.out.println("Time precision: "+precision);

   HashMap newMap=new HashMap(100);
   // i runs from 0 to 100 inclusive, which gives 101 keys, k0 to k100.
   for (int i=0;i<=100;i++)
      newMap.put("k"+i,"v"+i);
  String str= (String) newMap.get("k0");
  System.out.println("11111");
  // This runs the same iteration as the timed loop below, but without timing, before that loop
  // starts.
  for (int l=0;l<100000;l++) {
   for(Iterator iter2 = newMap.entrySet().iterator();iter2.hasNext();) {
    Map.Entry entry2 = (Map.Entry) iter2.next();
     String k=(String) entry2.getKey();
     String v=(String) entry2.getValue();
   }

  }
  System.out.println(str);


  long t1= System.currentTimeMillis();
  for (int l=0;l<100000;l++) {
   for(Iterator iter2 = newMap.entrySet().iterator();iter2.hasNext();) {
    Map.Entry entry2 = (Map.Entry) iter2.next();
     String k=(String) entry2.getKey();
     String v=(String) entry2.getValue();
   }

  }
  long t2= System.currentTimeMillis();


   Map oldMap=new HashMap(100);
   for (int i=0;i<=100;i++)
      oldMap.put("k"+i,"v"+i);
  System.out.println("22222");
  long t3= System.currentTimeMillis();
  for (int l=0;l<100000;l++) {
  for(Iterator iter = oldMap.entrySet().iterator();iter.hasNext();) {
    Map.Entry entry = (Map.Entry) iter.next();
     String k= (String) entry.getKey();
     String v= (String) entry.getValue();

   }
  }
  long t4= System.currentTimeMillis();

  System.out.println("++++++ newMap: "+(t2-t1));
  System.out.println("++++++ oldMap: "+(t4-t3));

  // 100000000 ints take about 400 MB, so the JVM needs a maximum heap large enough to hold them.
  int[] arr=new int[100000000];
  for (int i=0;i<arr.length;i++)
    arr[i]=i;
  int j;
  j=1;
  long t5= System.currentTimeMillis();
  // Assigning to i changes only the loop's local copy, so the array keeps its values and this loop
  // times bare iteration.
  for(int i:arr)
   i=4;
  long t6= System.currentTimeMillis();

  System.out.println("++++++ newArr: "+(t6-t5));

  long t7= System.currentTimeMillis();
  for(int i=0,icount=arr.length;i<icount;i++)
   j+=arr[i];
  long t8= System.currentTimeMillis();

  System.out.println("++++++ oldArr: "+(t8-t7));

  // z is read from the static field k, which is 1, so every iteration of the next loop adds arr[1]
  // to j.
  int z=k;
  long t9= System.currentTimeMillis();
  for(int i=0,icount=arr.length;i<icount;i++)
   j+=arr[z];
  long t10= System.currentTimeMillis();

  System.out.println("++++++ gggArr: "+(t10-t9));

  try{
   Thread.sleep(10000);
  }
  catch(Exception ex)
  {}

 }
 public static int k=1;
}

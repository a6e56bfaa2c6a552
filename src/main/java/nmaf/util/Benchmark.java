/*
 * Wall-clock stopwatch: construction records the start, milestone stamps named points, and stop
 * records the end and total milliseconds. toString lists each milestone as the gap since the
 * previous point, then the total.
 */
package nmaf.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Cronómetro, para medir tempos de execução de método
 */
public class Benchmark {

    String title="Time ellapsed";
    List milestones = Collections.synchronizedList(new ArrayList());
    Date start=null;
    Date end=null;
    long ellapsed=0;


    public Benchmark (){
    start=new Date();
    }

    public Benchmark (String title){
    start=new Date();
    this.title=title;
    }


    public void stop(){
    this.end=new Date();
    ellapsed=end.getTime()-start.getTime();
    }


    /**
     * Cria um milestone do cronómetro
     */
    public void milestone(String title){
        milestones.add(new BenchmarkMilestone(title));
    }


    /**
     * Resets only the start time; end, ellapsed and milestones keep their values until stop is
     * called again.
     */
    public void start(){
        this.start=new Date();
    }


    /**
     * Until stop sets end, only "not available" is printed. Example: start 1000, milestones a at
     * 1300 and b at 1800, stop at 2000 gives "a: 300", "b: 500", then "Time ellapsed: 1000
     * milisecs".
     */
    public String toString(){
    
        if (start==null || end==null) return title+": not available";

        StringBuffer sb = new StringBuffer();

        long lastStep=start.getTime();

        Iterator i=milestones.iterator();
        while (i.hasNext()){
            BenchmarkMilestone el = (BenchmarkMilestone) i.next();

            sb.append(el.getTitle()).append(": ").append(el.getTime()-lastStep).append("\n");
            lastStep=el.getTime();
        }

        sb.append(title).append(": ").append(ellapsed).append(" milisecs\n");

    return sb.toString();
    }


    public static void main(String[] args){
        try{
        Benchmark bm= new Benchmark();
        Thread.sleep(1220);
        System.err.println(bm);
        bm.stop();
        System.err.println(bm);
        }
        catch (Exception e){}

    }

    class BenchmarkMilestone{
        private String title;
        private long time;

        public BenchmarkMilestone(String title){
            this.title=title;
            this.time=new Date().getTime();
        }

        public long getTime(){
            return time;
        }

        public String getTitle(){
            return title;
        }
    }
}

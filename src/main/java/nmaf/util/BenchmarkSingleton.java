package nmaf.util;

/**
 * Criando dentro método singleton Benchmark
 */
public class BenchmarkSingleton {

    /**
     * One timer shared by every caller; start replaces it. stop or milestone before any start
     * throws NullPointerException.
     */
    private static Benchmark instance;

    /**
     * Inicia o timer
     */
    public static void start(String title){
        instance = new Benchmark(title);
    }


    /**
     * Inicia o timer (title por omissâo)
     */
    public static void start(){
        instance = new Benchmark();
    }


    /**
     * Pára o timer
     */
    public static void stop(){
        instance.stop();
    }


    /**
     * Cria um milestone do timer
     */
    public static void milestone(String title){
        instance.milestone(title);
    }


    public static Benchmark getInstance(){
        return instance;
    }

}

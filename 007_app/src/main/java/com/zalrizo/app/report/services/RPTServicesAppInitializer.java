/*
 * Entry point for a services process. main constructs the initializer with the command-line
 * arguments and prints any construction exception to standard error.
 */
package com.zalrizo.app.report.services;

import com.zalrizo.app.ServicesAppInitializer;

public class RPTServicesAppInitializer extends ServicesAppInitializer{

    public RPTServicesAppInitializer(String[] arg_list) throws Exception{
        super(arg_list);
    }
    
    public static void main(String[] args) {
        try {
            new RPTServicesAppInitializer(args);
        } catch (Exception e) {
            System.err.println("Exception during initializing services");
            e.printStackTrace();
        }
    }
}

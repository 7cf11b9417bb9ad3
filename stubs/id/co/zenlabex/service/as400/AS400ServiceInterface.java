// Stand-in for the bank's AS400 host service, which cannot be had here.
package id.co.zenlabex.service.as400;

public class AS400ServiceInterface {
}

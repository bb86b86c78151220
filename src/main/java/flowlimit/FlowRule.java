package flowlimit;

/**
 * One flow-limit rule of the config centre's "TianqiClientLimitFlow": a is the percentage of
 * matching events that are limited, b the event type ("ALL" for every type), c the page id,
 * button name, module id or point id it applies to.
 */
public class FlowRule {
  public int a;
  public String b;
  public String c;
}

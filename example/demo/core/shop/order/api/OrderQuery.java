/*
 * Order fields. name must be non-empty, count is 0 when never set, and id, createdAt and price
 * stay null.
 */
package demo.core.shop.order.api;

import java.math.BigDecimal;
import java.util.Date;

import javax.validation.constraints.NotEmpty;

public class OrderQuery {
    @NotEmpty
    public String name;
    public int count;
    public Long id;
    public Date createdAt;
    public BigDecimal price;
}

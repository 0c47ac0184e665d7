package org.briratix.db;

import java.util.List;
import java.util.Map;

/**
 * Description: 查询结果自定义接口 (JPAX.selectCustom). Receives every row of a native query as a
 * column-to-value map and turns them into whatever the caller wants.
 */
public abstract class JPAFormatCustom {

	public abstract <T> T Handle(List<Map<String, Object>> rows);

}

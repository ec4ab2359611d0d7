/*
 * A JSP page that builds a delay report for workflow processes and their activities over a date
 * range, rendered as HTML. _jspService does the work in a fixed order, because each step feeds the
 * next. It loads or creates the session's WFSession and locale bundles, works out startDate and
 * endDate, and fetches one batch of activities, which fixes the column positions. It then fetches
 * the activity and process delay logs and splits the range into report periods, which fixes the
 * row positions. Finally it aggregates the logs into those rows and columns and writes one HTML
 * block per period. The chart helpers render jCharts charts to JPEG files, and the escape helpers
 * prepare request values for the page's script and HTML.
 */
package jsp;

import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFConfiguration;
import com.garlevel.wfmonitor.util.WFUtility;
import com.garlevel.wfmonitor.xmlapi.WFProcess;
import com.garlevel.wfmonitor.xmlapi.WFReport;
import com.garlevel.wfmonitor.xmlapi.WFXmlList;
import com.garlevel.wfmonitor.xmlapi.WFXmlResponse;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.JspException;
import org.jCharts.axisChart.AxisChart;
import org.jCharts.chartData.AxisChartDataSet;
import org.jCharts.chartData.DataSeries;
import org.jCharts.chartData.PieChartDataSet;
import org.jCharts.encoders.JPEGEncoder13;
import org.jCharts.nonAxisChart.PieChart2D;
import org.jCharts.properties.AxisProperties;
import org.jCharts.properties.BarChartProperties;
import org.jCharts.properties.ChartProperties;
import org.jCharts.properties.ClusteredBarChartProperties;
import org.jCharts.properties.LegendAreaProperties;
import org.jCharts.properties.LegendProperties;
import org.jCharts.properties.LineChartProperties;
import org.jCharts.properties.PieChart2DProperties;
import org.jCharts.properties.PointChartProperties;
import org.jCharts.test.TestDataGenerator;
import org.jCharts.types.ChartType;

/**
 * The container calls _jspService once per request. The instance holds no fields, and the static
 * _jspx_inited flag is the only state shared between requests.
 */
public class delay_0005fdisplay extends org.apache.jasper.runtime.HttpJspBase
{
	/**
	 * Writes a pie chart as a JPEG to strImagePath. Any null property object is replaced with a
	 * default. The nHeight argument is ignored and recomputed from the label count. Every
	 * exception and error is swallowed, so the caller gets no signal that rendering or writing
	 * failed.
	 */
	public void drawPieChart(String strImagePath, 
					String strTitle, 
					String[] strLabels, 
					double[] data, 
					PieChart2DProperties properties,
					ChartProperties chartProperties,
					LegendProperties legendProperties,
					int nWidth,
					int nHeight)
	{
		
		if(properties == null)
		{
			properties = new PieChart2DProperties();
		}
		if(chartProperties == null)
		{
			chartProperties = new ChartProperties();
		}
		if(legendProperties == null)
		{
			// The default legend is cast to LegendAreaProperties so that it can be given two
			// columns and placement code 1.
			legendProperties = new LegendProperties();
			((LegendAreaProperties) legendProperties).setNumColumns(2);
			((LegendAreaProperties) legendProperties).setPlacement(1);
		}
		try
		{
			// Random paints give one colour per label, so the colours can differ each time the
			// same data is rendered.
			Paint[] paints = TestDataGenerator.getRandomPaints(strLabels.length);
			PieChartDataSet pieChartDataSet = new PieChartDataSet(strTitle, data, strLabels, paints, properties);
			// The height depends only on the label count. For example, 10 labels give 300 pixels
			// and 30 labels give (30/2)*23 = 345.
			nHeight = getPieChartHeight(strLabels.length);
			PieChart2D pieChart2D = new PieChart2D(pieChartDataSet, legendProperties, chartProperties, nWidth, nHeight);
			FileOutputStream fos=new FileOutputStream(strImagePath);
			// A quality of 1.0 is the top of the JPEG encoder's 0 to 1 range.
			JPEGEncoder13.encode(pieChart2D, 1.0f, fos);
			fos.close();	
		}
		catch(Exception e)
		{
		}
		catch(Throwable e)
		{
		}
	}
	/**
	 * Up to 20 labels get a fixed 300 pixels. Above that, each pair of labels gets 23 pixels, with
	 * integer division dropping an odd label. For example, 21 labels give 10*23 = 230 and 41
	 * labels give 20*23 = 460.
	 */
	public int getPieChartHeight(int nLength)
	{
		int nHeight = 0;
		if(nLength > 20)
		nHeight = (int)(nLength/2) * 23;	
		else
		nHeight = 300;			
		return nHeight;
	}
	/**
	 * Writes a line chart as a JPEG. When axisProperties is null, the axis fonts are looked up in
	 * genRSB, so genRSB must then be non-null. An nWidth of -1 asks for an automatic width. The
	 * legend always gets the single label WORKITEMS, whatever the number of rows in data.
	 * Exceptions print a stack trace, and other Throwables are swallowed.
	 */
	public void drawLineChart(String strImagePath, String strTitle, String xAxisTitle, String yAxisTitle,
				String[] xAxisLabels, double[][] data, LineChartProperties lineChartProperties, 
				ChartProperties chartProperties, AxisProperties axisProperties,
				LegendProperties legendProperties, int nWidth, int nHeight, String strChartFlag, ResourceBundle genRSB)
	{
		float fWidthPercentage = 0.2f;
		if(lineChartProperties == null)
		{
			// With no line properties passed, three default strokes and three circle markers are
			// prepared, one pair for each of up to three series.
			Stroke [] strokes = { LineChartProperties.DEFAULT_LINE_STROKE,
								  LineChartProperties.DEFAULT_LINE_STROKE,
								  LineChartProperties.DEFAULT_LINE_STROKE};
			Shape [] shapes = { PointChartProperties.SHAPE_CIRCLE,
								PointChartProperties.SHAPE_CIRCLE,
								PointChartProperties.SHAPE_CIRCLE};
			lineChartProperties = new LineChartProperties(strokes, shapes);
			if(data[0].length < 5)
			{
				fWidthPercentage = fWidthPercentage / (2 - ((int)(data[0].length / 2)));
			}
		}
		if(chartProperties == null)
		{
			chartProperties = new ChartProperties();
		}
		if(axisProperties == null)
		{
			axisProperties = new AxisProperties();
			// The font faces come from resource keys, so they can change with the locale. Scale
			// labels use size 10 and axis titles use size 14.
			axisProperties.setScaleFont(new java.awt.Font(genRSB.getString("FONT_GEORGIA_NEGRETA_CURSIVA"), Font.PLAIN, 10));
			axisProperties.setAxisTitleFont(new java.awt.Font(genRSB.getString("FONT_ARIAL_NARROW"), Font.PLAIN, 14));
		}
		if(legendProperties == null)
		{
			legendProperties = new LegendProperties(); 
		}
		AxisChart axisChart = null;
		try
		{
			DataSeries dataSeries = new DataSeries(xAxisLabels, xAxisTitle, yAxisTitle, strTitle);
			String[] legendLabels = { genRSB.getString("WORKITEMS") };
			// Automatic width: up to five points get 500 pixels, and more points get the width
			// measured by computeImageWidth. For example, 4 points give 500, while 12 points give
			// a width based on the longest label.
			if(nWidth == -1)
			{
				if(data[0].length <= 5)
				nWidth =  500;
				else
				nWidth = computeImageWidth(xAxisLabels, data[0], axisProperties, strChartFlag);
			}
			Paint[] paints = new Paint[data.length];
			// Random paints give one colour for each row of data.
			paints = TestDataGenerator.getRandomPaints(data.length);
			dataSeries.addIAxisChartDataSet(new AxisChartDataSet(data, legendLabels, paints, ChartType.LINE, lineChartProperties));
			// The 90-pixel gap between x-axis labels is set after the defaults are filled in. It
			// therefore also overrides any gap on axis properties the caller supplied.
			axisProperties.setPaddingBetweenXAxisLabels(90f);
			axisChart = new AxisChart(dataSeries, chartProperties, axisProperties, legendProperties, nWidth, nHeight);
			FileOutputStream fos=new FileOutputStream(strImagePath);
			JPEGEncoder13.encode(axisChart, 1.0f, fos);
			fos.close();		
		}
		catch(Exception e) 
		{
			e.printStackTrace();
		}
		catch(Throwable e) 
		{
		}
	}
	/**
	 * Writes a single-colour bar chart as a JPEG. When no axis properties are passed, the y-axis
	 * settings come from the largest value in data[0] compared with nHeight. The legend properties
	 * and legend labels stay null when none are passed. Width handling matches drawLineChart.
	 */
	public void drawBarChart(String strImagePath, String strTitle, String xAxisTitle, String yAxisTitle,
				String[] xAxisLabels, double[][] data, BarChartProperties barChartProperties,
				ChartProperties chartProperties, AxisProperties axisProperties, 
				LegendProperties legendProperties, int nWidth, int nHeight, String strChartFlag)
	{
		String[] legendLabels = null;
		float fWidthPercentage = 0.2f;
		if(barChartProperties == null)
		{
			barChartProperties = new BarChartProperties();
			// Fewer than four points narrow the bars through integer halving. Lengths 2 or 3 give
			// 0.2/(2-1) = 0.2, and lengths 0 or 1 give 0.2/2 = 0.1.
			if(data[0].length < 4)
			{
				fWidthPercentage = fWidthPercentage / (2 - ((int)(data[0].length / 2)));
			}
			barChartProperties.setWidthPercentage(fWidthPercentage);
		}
		if(chartProperties == null)
		{
			chartProperties = new ChartProperties();	
		}
		if(axisProperties == null)
		{
			// Only the first row of data decides the scale. A ratio above 1 means the image is
			// taller in pixels than the largest value. For example, a height of 300 and a maximum
			// of 120 give a ratio of 2.5. A maximum of 0 gives an infinite ratio, which also takes
			// the explicit-scale branch.
			double dLargestData = getLargestData(data[0]);
			double dRatio = nHeight / dLargestData;
			
			if(dRatio > 1)
			{	
				int nIncrement;
				try
				{
					// The maximum is cast to int before dividing by 5. An increment of at least 10
					// is rounded down to tens and raised by 10; a smaller one is raised by 1. For
					// example, a maximum of 120 gives 24, then 20, then 30, while a maximum of 30
					// gives 6, then 7.
					nIncrement = (int)dLargestData/5;
					if(nIncrement >= 10)
					{
						nIncrement = (nIncrement/10)*10;
						nIncrement += 10;
					}
					else
					{
						nIncrement++;
					}
					axisProperties = new AxisProperties(0, nIncrement);
					axisProperties.setYAxisRoundValuesToNearest(1);
				}
				catch(Exception e)
				{
				}			
			}
			else
			{
				// A ratio of 1 or less keeps the library's default axis properties.
				axisProperties = new AxisProperties();
			}		
		}
		if(legendProperties == null)
		{
			legendProperties = null;
		}
		AxisChart axisChart = null;
		try
		{			
			DataSeries dataSeries = new DataSeries(xAxisLabels, xAxisTitle, yAxisTitle, strTitle);
			if(nWidth == -1)
			{
				if(data[0].length <= 5)
				nWidth =  500;
				else
				nWidth = computeImageWidth(xAxisLabels, data[0], axisProperties, strChartFlag);
			}
			
			// One random paint is requested and then replaced by a gradient whose two ends share
			// one colour. This makes every bar the same solid green across the image.
			Paint[] paints = new Paint[1];
			paints = TestDataGenerator.getRandomPaints(1);
			paints[0] = new GradientPaint(0f, 0f, new Color(37, 156, 113), nWidth, nHeight, new Color(37, 156, 113));
			// legendLabels is still null here, so the data set carries no legend text.
			dataSeries.addIAxisChartDataSet(new AxisChartDataSet(data, legendLabels, paints, ChartType.BAR, barChartProperties));
			axisChart = new AxisChart(dataSeries, chartProperties, axisProperties, legendProperties, nWidth, nHeight);
			FileOutputStream fos=new FileOutputStream(strImagePath);
			JPEGEncoder13.encode(axisChart, 1.0f, fos);
			fos.close();	
		}
		catch(Exception e) 
		{
			e.printStackTrace();
		}
		catch(Throwable e) 
		{
		}
	}	
	/**
	 * Writes a clustered bar chart with one bar group per x-axis label and one series per row of
	 * data. Up to three series get fixed colours. The legend uses strLegendLabels and falls back
	 * to default legend properties. The scale uses the largest value across all rows instead of
	 * only the first.
	 */
	public void drawClusteredBarChart(String strImagePath, String strTitle, String xAxisTitle, String yAxisTitle,
				String[] xAxisLabels, String[] strLegendLabels, double[][] data, ClusteredBarChartProperties clusteredBarChartProperties,
				ChartProperties chartProperties, AxisProperties axisProperties, 
				LegendProperties legendProperties, int nWidth, int nHeight, String strChartFlag)
	{
		float fWidthPercentage = 0.3f;
		if(clusteredBarChartProperties == null)
		{
			clusteredBarChartProperties = new ClusteredBarChartProperties();
			clusteredBarChartProperties.setWidthPercentage(fWidthPercentage);
		}
		if(chartProperties == null)
		{
			chartProperties = new ChartProperties();	
		}
		if(axisProperties == null)
		{
			// Unlike drawBarChart, the scale here follows the tallest bar in any series.
			double dLargestData = getLargestDataDouble(data);
			double dRatio = nHeight / dLargestData;
			
			if(dRatio > 1)
			{	
				int nIncrement;
				try
				{
					// There is no branch for small values: the increment is always rounded down to
					// tens and raised by 10. For example, a maximum of 120 gives 24, then 20, then
					// 30, while a maximum of 30 gives 6, then 0, then 10.
					nIncrement = (int)dLargestData/5;
					nIncrement = (nIncrement/10)*10;
					nIncrement = nIncrement+10;
					axisProperties = new AxisProperties(0, nIncrement);
					axisProperties.setYAxisRoundValuesToNearest(1);
				}
				catch(Exception e)
				{
				}
			}
			else
			{
				axisProperties = new AxisProperties();
			}	
		}
		if(legendProperties == null)
		{
			// Unlike drawBarChart, a missing legend gets default properties here, so the series
			// labels are shown.
			legendProperties = new LegendProperties();
		}
		AxisChart axisChart = null;
		try
		{			
			DataSeries dataSeries = new DataSeries(xAxisLabels, xAxisTitle, yAxisTitle, strTitle);
			if(nWidth == -1)
			{
				if(data[0].length <= 5)
				nWidth =  500;
				else
				nWidth = computeImageWidth(xAxisLabels, data[0], axisProperties, strChartFlag);
			}
			// paints has one slot per legend label. The first three slots get fixed colours, and
			// any slot beyond the third stays null.
			Paint[] paints = new Paint[strLegendLabels.length];
			if(strLegendLabels.length >= 1)
			{
				paints[0]  = new GradientPaint(0f, 0f, new Color(202, 61, 187), nWidth, nHeight, new Color(202, 61, 187));
			}
			if(strLegendLabels.length >= 2)
			{
				paints[1]  = new GradientPaint(0f, 0f, new Color(184, 167, 235), nWidth, nHeight, new Color(184, 167, 235));
			}
			if(strLegendLabels.length >= 3)
			{
				paints[2]  = new GradientPaint(0f, 0f, new Color(63, 70, 158), nWidth, nHeight, new Color(63, 70, 158));
			}	
			dataSeries.addIAxisChartDataSet(new AxisChartDataSet(data, strLegendLabels, paints, ChartType.BAR_CLUSTERED, clusteredBarChartProperties));
			axisChart = new AxisChart(dataSeries, chartProperties, axisProperties, legendProperties, nWidth, nHeight);
			
			FileOutputStream fos=new FileOutputStream(strImagePath);
			JPEGEncoder13.encode(axisChart, 1.0f, fos);
			fos.close();	
		}
		catch(Exception e) 
		{
			e.printStackTrace();
		}
		catch(Throwable e) 
		{
		}
	}
	/**
	 * Names no longer than nSize come back unchanged. Longer names are cut and get "..." appended,
	 * so "Approval" with nSize 5 becomes "Appro...", which is eight characters long.
	 */
	public String getShortName(String strName, int nSize)		//shows only the first nSize chars of a string
	{
		String		strShortName = null;
		if(strName.length() > nSize)
		strShortName = strName.substring(0, nSize) + "...";
		else
		strShortName = strName;
		return strShortName;
	}
	/**
	 * Only a strictly longer label replaces the current one, so ties keep the earliest label. An
	 * empty array returns the empty string.
	 */
	public String getLongestName(String[] strLabels)
	{
		String strLongestLabel = "";
		for(int i = 0; i < strLabels.length; i++)
		{
			if(strLabels[i].length() > strLongestLabel.length())
			strLongestLabel = strLabels[i];			
		}
		return strLongestLabel;
	}
	/**
	 * The search starts from 0.0 rather than the first element, so an empty array or one holding
	 * only negative values returns 0.0.
	 */
	public double getLargestData(double[] data)
	{
		double dLargestData = 0.0;
		
		for(int i = 0; i<data.length; i++)
		{
			if(data[i]>dLargestData)
			dLargestData = data[i];
		}
		return dLargestData;
	}
	/**
	 * Every row is scanned using the first row's length as the column count, so all rows are taken
	 * to be as long as data[0]. Like getLargestData, the search starts from 0.0.
	 */
	public double getLargestDataDouble(double[][] data)
	{
		double dLargestData = 0.0;
	
		for(int i = 0; i<data.length; i++)
		{
			for(int j=0; j<data[0].length; j++)
			{
				if(data[i][j]>dLargestData)
				dLargestData = data[i][j];
			}
		}
		return dLargestData;
	}
	/**
	 * The search starts from data[0], and later zero entries are never chosen. For example, {5, 0,
	 * 3} returns 3, while {0, 5, 3} returns 0, because only a smaller non-zero value can replace
	 * the first element. An empty array throws ArrayIndexOutOfBoundsException.
	 */
	public double getSmallestData(double[] data)
	{
		double dSmallestData = 0.0;
		dSmallestData = data[0];
		for(int i = 0; i<data.length; i++)
		{
			if(data[i]<dSmallestData && data[i]!=0)
			dSmallestData = data[i];
		}
		return dSmallestData;
	}
	/**
	 * The width is the longest label's advance times the label count, plus twice the advance of
	 * the largest value printed as a double. Operator precedence adds the 1 to the product, not to
	 * the count. For example, an advance of 40 with 6 labels gives round(241) = 241, and a value
	 * text advance of 30 adds 60, for 301.
	 */
	public int computeImageWidth(String[] strXAxisLabels, double[] data, AxisProperties axisProperties, String strChartFlag)
	{
		// A small scratch image supplies a font render context, so text can be measured without a
		// screen.
		BufferedImage bufferedImage = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics2D = bufferedImage.createGraphics();
		FontRenderContext fontRenderContext = graphics2D.getFontRenderContext();
		String strLongestName = getLongestName(strXAxisLabels);
		// Flag D pads the longest label with five spaces. Any other flag, including null, measures
		// the label in upper case, which is usually wider.
		if(strChartFlag!=null && strChartFlag.equals("D"))
		strLongestName +=  "     ";
		else
		strLongestName = strLongestName.toUpperCase();
		TextLayout labelTextLayout = new TextLayout(strLongestName, axisProperties.getScaleFont(), fontRenderContext);
		float labelWidth = labelTextLayout.getAdvance();
			
		int nTotalLabelWidth = Math.round(labelWidth * strXAxisLabels.length+1);
							
		double dLargestData = getLargestData(data);
		labelTextLayout = new TextLayout(dLargestData+"", axisProperties.getScaleFont(), fontRenderContext);
		labelWidth = labelTextLayout.getAdvance();
		
		nTotalLabelWidth = (int)(nTotalLabelWidth + labelWidth*2);
		return nTotalLabelWidth;
	}
	public int computeImageHeight()
	{
		return 0;
	}
	/**
	 * Moves a date to the last day of its week. DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday),
	 * so the second branch lands on Saturday and the first-checked database type lands one day
	 * later, on Sunday. For example, a Wednesday (4) moves ahead by 3 or 4 days, and a Saturday by
	 * 0 or 1.
	 */
	public static String addWeekToCalendar(String strDate,String dbType)
	{
		GregorianCalendar gc1 = WFUtility.getDateObject(strDate);
		int dayOfWeek = gc1.get(GregorianCalendar.DAY_OF_WEEK);
		if(dbType.equalsIgnoreCase("Oracle"))
			gc1.add(Calendar.DATE, 7 - dayOfWeek + 1);
		else
			gc1.add(Calendar.DATE, 7 - dayOfWeek);
		return WFUtility.convertDateToString(gc1);
	}
	// escapes a value for use inside a quoted JavaScript string
	private static String escapeJs(String strValue)
	{
		// A null value comes back as null, and out.print then writes the text null inside the
		// quotes.
		if(strValue == null)
		return null;
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < strValue.length(); i++)
		{
			char ch = strValue.charAt(i);
			switch(ch)
			{
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '"': sb.append("\\\""); break;
				// The angle brackets become hex escapes, so the output never contains a literal <
				// or > that the HTML parser could read as a tag.
				case '<': sb.append("\\x3C"); break;
				case '>': sb.append("\\x3E"); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				default: sb.append(ch);
			}
		}
		return sb.toString();
	}
	// escapes a value for use as HTML text
	private static String escapeHtml(String strValue)
	{
		// A null value comes back as null instead of an empty string.
		if(strValue == null)
		return null;
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < strValue.length(); i++)
		{
			char ch = strValue.charAt(i);
			switch(ch)
			{
				// Each input character is handled exactly once, so already-escaped text is escaped
				// again. For example, "&lt;" becomes "&amp;lt;".
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(ch);
			}
		}
		return sb.toString();
	}

  /**
   * This static flag is shared by every instance and request. It is set once, under the instance
   * lock, right after _jspx_init, whose body is empty.
   */
  private static boolean _jspx_inited = false;

  public final void _jspx_init() throws JspException {
  }

  /**
   * Runs the whole report for one request. Any Throwable clears the unflushed output and is passed
   * to the page context, which sends the request to the error page named below. The page context
   * is released in every case.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    String		_value = null;
    try {

      // The flag is checked again inside the lock, so two requests arriving together run
      // _jspx_init only once.
      if (!_jspx_inited) {
        synchronized (this) {
          if (!_jspx_inited) {
            _jspx_init();
            _jspx_inited = true;
          }
        }
      }
      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html;charset=ISO-8859-1");
      // The arguments are the error page, session use on, an 8192-byte buffer and autoflush. The
      // buffer is what lets the catch block discard partial output before showing the error page.
      pageContext = _jspxFactory.getPageContext(this, request, response,
			"/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");

WFSession wfsession = null;
// Locking the HTTP session ensures that concurrent requests in one session share a single
// WFSession bean instead of each creating and storing its own.
synchronized (session) {
    wfsession = (com.garlevel.wfmonitor.session.WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
    if (wfsession == null){
	try {
	    wfsession = (com.garlevel.wfmonitor.session.WFSession) java.beans.Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
	} catch (ClassNotFoundException exc) {
	    throw new InstantiationException(exc.getMessage());
	} catch (Exception exc) {
	    throw new ServletException(" Cannot create bean of class " + "com.garlevel.wfmonitor.session.WFSession", exc);
	}
        pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
    }
}
      out.write("\r\n");

	request.getSession().setAttribute("UserName","UserName");
	String strApplicationPath=pageContext.getServletContext().getRealPath("/");
	if(!strApplicationPath.endsWith(File.separator))
	strApplicationPath+=File.separator;
	
	ResourceBundle		genRSB=wfsession.getRSB();
	ResourceBundle		errRSB = wfsession.getErrRSB();
	String 		strLocale="";
        // The resource bundles are built only once per session, when the session does not yet hold
        // them. The locale comes from the Locale parameter, or else from the first Accept-Language
        // entry. For example, "en-US,fr;q=0.5" gives "en-US", which becomes Locale("en","US").
        if(genRSB==null)
        {
		strLocale=request.getParameter("Locale");
		if(strLocale== null || strLocale.equalsIgnoreCase("")|| strLocale.equalsIgnoreCase("null") )
		{
			strLocale=request.getHeader("Accept-Language");
			// With no header either, the empty string leads to a locale with an empty language and
			// country.
			if (strLocale == null) strLocale = "";
		}
		//check the Locale and prepare the resourcebundles
		Locale userLocale=null;			
		 StringTokenizer st=new StringTokenizer(strLocale,",");
		
		if(st.hasMoreTokens())
		{
			strLocale=(String)st.nextToken();
		}
		// Only a hyphen separates language from country. A form that uses an underscore stays
		// whole as the language.
		int i=strLocale.indexOf("-");
				
		if(i==-1)
		{
			 userLocale=new Locale(strLocale,"");
		}
		else
		{
			
		 userLocale=new Locale(strLocale.substring(0,i),strLocale.substring(i+1));
		}
			
		// The general texts and the error texts are loaded as separate bundles for the same locale
		// and stored in the session, so later requests skip this block.
		PropertyResourceBundle	genRSB1=(PropertyResourceBundle)ResourceBundle.getBundle("pmgen",userLocale);

	  	wfsession.setRSB(genRSB1);
		PropertyResourceBundle	errRSB1=(PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes",userLocale);

		wfsession.setErrRSB(errRSB1);

		// The bundles are read back from the session, so the rest of the page uses what the
		// session holds.
		genRSB=wfsession.getRSB();
		errRSB=wfsession.getErrRSB();
		WFUtility.setEncoding(genRSB.getString("Encoding"));
	}
       
        
	
			// The encoding is read from the bundle on every request. setCharacterEncoding only
			// affects parameters that have not yet been read in this request.
			String	strEncoding = genRSB.getString("Encoding");
			// set the encoding
				
				request.setCharacterEncoding(strEncoding);
				response.setContentType("text/html;charset="+strEncoding);

			// Caching control
			
				response.setHeader("Cache-Control","no-store");				
				response.setHeader("Pragma","no-cache");				
				response.setDateHeader("Expires", 0);

      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>");
      out.write("\r\n");
      out.write("\r\n");
	String startDate = "";
	String endDate = "";
	String strOption = request.getParameter("ReportType");
	int nMonth = 0;
	String strMonth = "";
	String strDay = "";
	int weekDate = 0;//weekday changes in diff Db
	// weekDate is the DAY_OF_WEEK that starts a week when a start date is pulled back. It is 2
	// (Monday) for the first-checked database type and 1 (Sunday) otherwise, which matches the
	// week ends used by addWeekToCalendar.
	if(wfsession.getCabType().equalsIgnoreCase("Oracle"))
		weekDate = 2;
	else
		weekDate = 1;

	// An empty ReportDuration means the StartDate and EndDate parameters are used as given. Any
	// other value keeps EndDate and counts back to derive startDate. A missing ReportDuration
	// parameter throws NullPointerException here.
	if(request.getParameter("ReportDuration").equalsIgnoreCase(""))
	{
		startDate = request.getParameter("StartDate");
		endDate = request.getParameter("EndDate");
	}
	else
	{
		String tempDate = request.getParameter("EndDate");
		// EndDate is split at its first and last hyphen into year, month and day integers. The
		// month number goes unchanged into GregorianCalendar, whose month field counts from 0.
		int tempYear = Integer.parseInt(tempDate.substring(0, tempDate.indexOf("-")));
		int tempMonth = Integer.parseInt(tempDate.substring(tempDate.indexOf("-") + 1, tempDate.lastIndexOf("-")));
		int tempDay = Integer.parseInt(tempDate.substring(tempDate.lastIndexOf("-") + 1, tempDate.length()));
		GregorianCalendar gc = new GregorianCalendar(tempYear, tempMonth, tempDay);
		
		// Week: go back 7 days, then to day weekDate of that week. For example, starting from a
		// Thursday (5) with weekDate 2, the calendar goes back 7 days to a Thursday, then moves
		// -5+2 = -3 days to that week's Monday.
		if(request.getParameter("ReportDuration").equalsIgnoreCase("Week"))
		{
			endDate = WFUtility.convertDateToString(gc);
			gc.add(Calendar.DATE,-7);
			
			int dayOfWeek = gc.get(GregorianCalendar.DAY_OF_WEEK);
			
			gc.add(Calendar.DATE, (-dayOfWeek +weekDate));
		
			startDate = WFUtility.convertDateToString(gc);
			
		}
		else if(request.getParameter("ReportDuration").equalsIgnoreCase("Month"))
		{
			endDate = WFUtility.convertDateToString(gc);
			gc.add(Calendar.MONTH,-1);
			gc.set(Calendar.DATE,1);
			if(strOption.equalsIgnoreCase("W"))
			{
				int dayOfWeek=gc.get(GregorianCalendar.DAY_OF_WEEK);
				gc.add(Calendar.DATE,(-dayOfWeek+weekDate));

			}
			startDate = WFUtility.convertDateToString(gc);
		}
		else if(request.getParameter("ReportDuration").equalsIgnoreCase("Quarter"))
		{
			// Quarter: go back three months, then snap to day 1 of that calendar quarter. nMonth
			// counts from 1, so month index 4 gives nMonth 5, which maps to month index 3.
			endDate = WFUtility.convertDateToString(gc);
			gc.add(Calendar.MONTH,-3);
			nMonth = gc.get(Calendar.MONTH) + 1;
			if(nMonth == 1 || nMonth == 2 || nMonth == 3)
			{
				gc = new GregorianCalendar(gc.get(Calendar.YEAR), 0, 1);
			}
			else if(nMonth == 4 || nMonth == 5 || nMonth == 6)
			{
				gc = new GregorianCalendar(gc.get(Calendar.YEAR), 3, 1);
			}
			else if(nMonth == 7 || nMonth == 8 || nMonth == 9)
			{
				gc = new GregorianCalendar(gc.get(Calendar.YEAR), 6, 1);
			}
			else if(nMonth == 10 || nMonth == 11 || nMonth == 12)
			{
				gc = new GregorianCalendar(gc.get(Calendar.YEAR), 9, 1);
			}
			// Weekly grouping again pulls the quarter start back to the first day of its week.
			if(strOption.equalsIgnoreCase("W"))
			{
				int dayOfWeek=gc.get(GregorianCalendar.DAY_OF_WEEK);
				gc.add(Calendar.DATE,(-dayOfWeek+weekDate));

			}
			startDate = WFUtility.convertDateToString(gc);
		}
		else if(request.getParameter("ReportDuration").equalsIgnoreCase("Year"))
		{
			// Year: go back one year. W pulls back to the start of the week, Q snaps to the start
			// of the quarter, and M or Q then sets day 1. nMonth is read before any of these
			// changes, so the quarter follows the month one year back.
			endDate = WFUtility.convertDateToString(gc);
			gc.add(Calendar.YEAR,-1);
			nMonth = gc.get(Calendar.MONTH) + 1;
			if(strOption.equalsIgnoreCase("W"))
			{
				int dayOfWeek=gc.get(GregorianCalendar.DAY_OF_WEEK);
				gc.add(Calendar.DATE,(-dayOfWeek+weekDate));
			}

			if(strOption.equalsIgnoreCase("Q"))
			{
				if(nMonth == 1 || nMonth == 2 || nMonth == 3)
				{
					gc = new GregorianCalendar(gc.get(Calendar.YEAR), 0, 1);
				}
				else if(nMonth == 4 || nMonth == 5 || nMonth == 6)
				{
					gc = new GregorianCalendar(gc.get(Calendar.YEAR), 3, 1);
				}
				else if(nMonth == 7 || nMonth == 8 || nMonth == 9)
				{
					gc = new GregorianCalendar(gc.get(Calendar.YEAR), 6, 1);
				}
				else if(nMonth == 10 || nMonth == 11 || nMonth == 12)
				{
					gc = new GregorianCalendar(gc.get(Calendar.YEAR), 9, 1);
				}
			}
			if(strOption.equalsIgnoreCase("M") || strOption.equalsIgnoreCase("Q"))
				gc.set(Calendar.DATE,1);
			startDate = WFUtility.convertDateToString(gc);
		}
	}

      out.write("\r\n");
      out.write("\r\n\r\n");
	String	strActivityProcessDefId, strActivityProcessDefName, strActivitySortOrder, strActivityOrderBy, strActivityBatchOption, strActivityBatchSize,
			strActivityInfoOutputXml,strActivityLastValue,strActivityLastId, strActivityListCallFlag, strActivityLastProcessId, strQueueId, strUserId, 
			strActivityPrevOrNext, strActivityType, strDataFlag;
	int			nActivityMainCode;
	WFXmlResponse 	ActivityInfoXmlResponse;
	strActivityProcessDefId = request.getParameter("ActivityProcessDefId" );
	strActivityProcessDefName = request.getParameter("ActivityProcessDefName" );
	strActivitySortOrder = request.getParameter( "ActivitySortOrder" );
	strActivityOrderBy = request.getParameter( "ActivityOrderBy" );
	strActivityBatchOption = request.getParameter( "ActivityBatchOption" );
	strActivityBatchSize = request.getParameter( "ActivityBatchSize" );
	strActivityLastValue = request.getParameter( "ActivityLastValue" );
	strActivityLastId = request.getParameter( "ActivityLastId" );
	strActivityListCallFlag = request.getParameter( "ActivityListCallFlag" );
	strActivityType = request.getParameter( "ActivityType" );
	strQueueId = request.getParameter("ActivityQueueId");
	strUserId = request.getParameter("ActivityUserId");
	strDataFlag = request.getParameter("ActivityDataFlag");
	strActivityLastProcessId = request.getParameter( "ActivityLastProcessDefId" );
	// Both branches of the batch-option test below reassign this value before it is used.
	strActivityPrevOrNext = "A";
	nActivityMainCode = 0;
	//If these are null, "null" or empty, make them null
	if( strActivityLastProcessId == null || strActivityLastProcessId.equalsIgnoreCase("null") || strActivityLastProcessId.equalsIgnoreCase(""))
                  strActivityLastProcessId = null;
	if( strQueueId == null || strQueueId.equalsIgnoreCase("null") || strQueueId.equalsIgnoreCase(""))
                  strQueueId = null;
	if( strUserId == null || strUserId.equalsIgnoreCase("null") || strUserId.equalsIgnoreCase(""))
                  strUserId = null;
	if( strActivityType == null || strActivityType.equalsIgnoreCase("null") || strActivityType.equalsIgnoreCase(""))
                  strActivityType = null;
	// A missing batch size falls back to the user's preference. An explicit N means an unbatched
	// list and becomes null.
	if( strActivityBatchSize == null || strActivityBatchSize.equalsIgnoreCase("null") || strActivityBatchSize.equalsIgnoreCase(""))
		strActivityBatchSize = wfsession.getPrefObject().getBatchSize();
	else
	{
		if(strActivityBatchSize.equalsIgnoreCase("N"))
			strActivityBatchSize = null;
	}
	if(strActivityProcessDefId!=null && strActivityProcessDefId.equalsIgnoreCase("null"))
		strActivityProcessDefId = null;
	if(strActivityProcessDefName!=null && strActivityProcessDefName.equalsIgnoreCase("null"))
		strActivityProcessDefName = null;
	
	if(strActivitySortOrder==null)
	{
		strActivitySortOrder = "A";
	}	
	if(strActivityOrderBy==null)
	{
		// Order code 2 is the default sent to the server when no order is requested.
		strActivityOrderBy = "2";
	}
	if(strActivityBatchOption!=null && strActivityBatchOption.equalsIgnoreCase("null"))
		strActivityBatchOption = null;
	if(strActivityLastValue!=null && strActivityLastValue.equalsIgnoreCase("null"))
		strActivityLastValue = null;
	if(strActivityLastId!=null && strActivityLastId.equalsIgnoreCase("null"))
		strActivityLastId = null;
	// This branch is reached only when the preference batch size itself is N, because an N
	// parameter was already turned into null above.
	if(strActivityBatchSize!=null && strActivityBatchSize.equalsIgnoreCase("N"))
	{
		strActivityLastId = null;
		strActivityLastValue = null;
	}
	// Fetching the activity list is the default, unless the caller passes a flag other than Y.
	if(strActivityListCallFlag==null || strActivityListCallFlag.equalsIgnoreCase("null"))
		strActivityListCallFlag = "Y";
	
	// Any batch option other than N reverses the direction sent to the server: sort order A sends
	// D, and anything else sends A. With no batch option, or N, the direction sent is the sort
	// order itself.
	if(strActivityBatchOption!=null && !strActivityBatchOption.equals("") && !strActivityBatchOption.equals("N"))
	{
		if(strActivitySortOrder.equals("A"))
			strActivityPrevOrNext = "D";
		else
			strActivityPrevOrNext = "A";
	}	
	else
	{
		strActivityPrevOrNext = strActivitySortOrder;
	}
	strActivityInfoOutputXml = "";
	ActivityInfoXmlResponse = new WFXmlResponse("");
	// One batch of activities is fetched with the session's connection details. MainCode 18 is
	// accepted like success, and any other positive code raises WFException, which sends the page
	// to the error page.
	if(strActivityListCallFlag.equalsIgnoreCase("Y"))
	{
		strActivityInfoOutputXml = WFProcess.WMGetActivityList( wfsession.getJtsIp(),
								  					  			wfsession.getJtsPort(),
								  					  			wfsession.getDebugValue(),
								  					  			wfsession.getEngineName(),
								  					  			wfsession.getSessionId(),
								  					  			strActivityProcessDefId,
								  					  			strActivityType,
								  					  			strActivityPrevOrNext,
								  					  			strActivityOrderBy,
								  					  			strActivityLastValue, 
								  					  			strActivityLastId,
								  					  			strActivityLastProcessId,
								  					  			strActivityBatchSize, strQueueId,
								  					  			strUserId, strDataFlag, strActivityProcessDefName);
		
		ActivityInfoXmlResponse.setXmlString(strActivityInfoOutputXml);
	
		nActivityMainCode = Integer.parseInt(ActivityInfoXmlResponse.getVal("MainCode"));   
	
		if(nActivityMainCode>0 && nActivityMainCode!=18)
		{
	    		throw new WFException(ActivityInfoXmlResponse.getVal("MainCode"), ActivityInfoXmlResponse.getVal("SubErrorCode"), 
                  			ActivityInfoXmlResponse.getVal("TypeOfError"), ActivityInfoXmlResponse.getVal("Subject") , ActivityInfoXmlResponse.getVal("Description"), 
                  			 					"activitylist_process.process");
		}
	}
	String	strActivityTotalCount = ActivityInfoXmlResponse.getVal("TotalCount");
	String	strActivityRetrievedCount = ActivityInfoXmlResponse.getVal("RetrievedCount");
	
	boolean		boolNextActivityBatch = false, boolPrevActivityBatch = false;
	
	// Option N sets the previous flag, and sets the next flag while RetrievedCount differs from
	// TotalCount. Option P mirrors this. Without a batch option, only a next batch can exist.
	if(strActivityBatchOption!=null && !strActivityBatchOption.equals("") )
	{
		if(strActivityBatchOption.equals("N"))
		{				
			boolPrevActivityBatch = true;
			if(!strActivityRetrievedCount.equals(strActivityTotalCount))
				boolNextActivityBatch = true;		
		}	
		else if(strActivityBatchOption.equals("P"))
		{
			boolNextActivityBatch = true;
			if(!strActivityRetrievedCount.equals(strActivityTotalCount))
				boolPrevActivityBatch = true;
		}
	}
	

	else
	{
		
		if(!strActivityRetrievedCount.equals(strActivityTotalCount))
			boolNextActivityBatch = true;
		
	}
		
	// An empty or missing retrieved count turns off both paging flags, whatever was set above.
	if(strActivityRetrievedCount == null || strActivityRetrievedCount.equals(""))
	{
		boolNextActivityBatch = false;
		boolPrevActivityBatch = false;
	}
	boolean		isActivityAscending = true;
	
	// Option P walks the activity list from the other end by passing false to the list methods.
	if(strActivityBatchOption!=null && strActivityBatchOption.equals("P"))
	{
		isActivityAscending = false;
	}
	
      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n\r\n");
      out.write("\r\n");

	strActivityOrderBy = (strActivityOrderBy==null)?"2":strActivityOrderBy;
	String strActivityOrderByFld = "Name";
	if(strActivityOrderBy.equals("2"))
		strActivityOrderByFld = "Name";
	if(strActivityOrderBy.equals("3"))
		strActivityOrderByFld = "NoOfWorkitems";
	if(strActivityOrderBy.equals("4"))
		strActivityOrderByFld = "NoOfDelayedWorkitems";
	if(strActivityOrderBy.equals("5"))
		strActivityOrderByFld = "ProcessName";
	WFXmlList activityList = ActivityInfoXmlResponse.createList("ActivityList", "ActivityInfo");

      out.write("\r\n\r\n");
      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n\r\n");
      out.write("\r\n");

	
	String[][] data;
	// nSize is the number of report periods between the two dates for the report type. It sizes
	// the period start and end strings in data, the rows of activityData and the columns of
	// processData, so the period loop below must not produce more periods than this.
	int nSize = WFUtility.getDateDiff(WFUtility.getDateObject(startDate), WFUtility.getDateObject(endDate), request.getParameter("ReportType"));
	data = new String[2][nSize];
	String[][] activityData = null;
	String[] header = null;
	String activityXml = "";
	String tempActivityName = "";
	String time = "";
	// This block reads the raw request flag, not the defaulted one. The output loop later reads
	// header.length, so this block has to run for the page to render.
	if(request.getParameter("ActivityListCallFlag").equalsIgnoreCase("Y"))
	{
		activityData = new String[nSize][Integer.parseInt(strActivityRetrievedCount)];
	
		header = new String[Integer.parseInt(strActivityRetrievedCount)];
		int posCount = 0;
		// Each activity name gets its position in header, and activityXml maps the name back to
		// that position. For example, activities A and B give <A>0</A><B>1</B>. The names become
		// element names, so they must be valid XML tag names.
		for(activityList.reInitialize(isActivityAscending); activityList.hasMoreElements(isActivityAscending); activityList.skip(isActivityAscending))
		{
			tempActivityName = activityList.getVal("Name").trim();
			activityXml = activityXml + "<" + tempActivityName + ">" + posCount + "</" + tempActivityName + ">";
			header[posCount++] = tempActivityName;
		}
		
	}
	// Row 0 holds completed instances, row 1 delayed instances and row 2 the average delay per
	// delayed instance, each indexed by period.
	double[][] processData = new double[3][nSize];

      out.write("\r\n");
      out.write("\r\n");
	String	strProcessDefID, strActivityID, strProcessName, strActivityDelayCallFlag;
	int			nActivityDelayMainCode;
	WFXmlResponse 	activityDelayXmlResponse;
	strProcessDefID = request.getParameter("ProcessDefId");
	strActivityID = request.getParameter("ActivityId");
	strProcessName = request.getParameter("ProcessName");
	strActivityDelayCallFlag = request.getParameter("ActivityDelayCallFlag");
	nActivityDelayMainCode = 0;
	// A null flag, the text "null" or Y all mean fetch. Any other value skips the activity delay
	// log and leaves an empty response.
	if(strActivityDelayCallFlag == null || strActivityDelayCallFlag.equalsIgnoreCase("null") || strActivityDelayCallFlag.equalsIgnoreCase("Y"))
		strActivityDelayCallFlag = "Y";
	if(strProcessDefID == null || strProcessDefID.equalsIgnoreCase("null") || strProcessDefID.equalsIgnoreCase(""))
	{
		strProcessDefID = null;
		strProcessName = "All Processes";
	}
	if(strActivityID == null || strActivityID.equalsIgnoreCase("null") || strActivityID.equalsIgnoreCase(""))
		strActivityID = null;
	activityDelayXmlResponse = new WFXmlResponse("");
	if(strActivityDelayCallFlag.equalsIgnoreCase("Y"))
	{
		activityDelayXmlResponse = new WFXmlResponse(WFReport.WFGetActivityDelayLog(wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(), wfsession.getEngineName(), wfsession.getSessionId(), strProcessDefID, strActivityID, startDate, endDate, strOption));
		
		nActivityDelayMainCode = Integer.parseInt(activityDelayXmlResponse.getVal("MainCode"));   
	
		// The error is thrown and caught at once, so an activity delay failure does not stop the
		// page. The report continues with whatever the response holds.
		if(nActivityDelayMainCode>0 && nActivityDelayMainCode!=18)
		{
			try
			{	
	    			throw new WFException(activityDelayXmlResponse.getVal("MainCode"), activityDelayXmlResponse.getVal("SubErrorCode"), 
                  				activityDelayXmlResponse.getVal("TypeOfError"), activityDelayXmlResponse.getVal("Subject") , 
                  				activityDelayXmlResponse.getVal("Description"), "Activity Delay Report");
			}
			catch(Exception e)
			{
			}
		}
	}
	
	
	activityDelayXmlResponse = WFUtility.ModifyXml(activityDelayXmlResponse, "WFGetActivityDelayLog", "ActivityList", "Activity");
	WFXmlList activityDelayLogList = activityDelayXmlResponse.createList("ResultList", "Result");

      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");
	String	strProcessDelayDefID, endTime, startTime;
	strProcessDelayDefID = request.getParameter("ProcessDefId");
	strProcessName = request.getParameter("ProcessName");
	endTime = request.getParameter("EndTime");
	startTime = request.getParameter("StartTime");
	
	
	if(strProcessDelayDefID == null || strProcessDelayDefID.equalsIgnoreCase("null") || strProcessDelayDefID.equalsIgnoreCase(""))
	{
		strProcessDelayDefID = null;
		strProcessName = "All Processes";
	}
	int 		nProcessDelayMainCode = 0;
	// The process delay log covers startDate plus StartTime through endDate plus EndTime. Unlike
	// the activity log, a bad code here raises WFException and sends the page to the error page.
	WFXmlResponse 	processDelayXmlResponse = new WFXmlResponse(WFReport.WFGetProcessDelayLog(wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(), wfsession.getEngineName(), wfsession.getSessionId(), strProcessDelayDefID, startDate + " " + startTime, endDate + " " + endTime, strOption));
			  			  
	nProcessDelayMainCode = Integer.parseInt(processDelayXmlResponse.getVal("MainCode"));   

	if(nProcessDelayMainCode>0 && nProcessDelayMainCode!=18)
		throw new WFException(processDelayXmlResponse.getVal("MainCode"), processDelayXmlResponse.getVal("SubErrorCode"), 
                  			processDelayXmlResponse.getVal("TypeOfError"), processDelayXmlResponse.getVal("Subject") , processDelayXmlResponse.getVal("Description"), "Process Delay Report");
	WFXmlList processDelayLogList = processDelayXmlResponse.createList("ResultList", "Result");

      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");
      out.write("\t\r\n");

	
	int count = 0;
	String maxDate = startDate;
	String nextMinDate = startDate;
	String strReportType = "";
	strReportType = request.getParameter("ReportType");
	// The type * is handled as a single period and is labelled like a daily report in the rows
	// below.
	if(strReportType.equalsIgnoreCase("*"))
		strReportType = "D";
	String dateXml = "<DateList>";
	
	// When the two dates differ, the loop walks from startDate and gives each period an index in
	// dateXml as <start>index</start>, with its start in data[0] and its end in data[1]. Equal
	// dates get a single period at index 0.
	if(!WFUtility.getDateObject(startDate).equals(WFUtility.getDateObject(endDate)))
	{
		while(WFUtility.getDateObject(maxDate).before(WFUtility.getDateObject(endDate)))
		{
			// Type * records only startDate at index 0 and leaves the loop at once.
			if(request.getParameter("ReportType").equalsIgnoreCase("*"))
			{
				dateXml = dateXml + "<" + startDate + ">" + count + "</" + startDate + ">\n";
				break;
			}
			else
			{
				// A daily period starts and ends on the same day. maxDate trails one step behind,
				// so endDate itself also gets a period. For example, three consecutive days give
				// indexes 0, 1 and 2.
				if(strReportType.equalsIgnoreCase("D"))	
				{
					maxDate = nextMinDate;
					dateXml = dateXml + "<" + nextMinDate + ">" + count + "</" + nextMinDate + ">\n";
					data[0][count] = nextMinDate;
					data[1][count] = nextMinDate;
					nextMinDate = WFUtility.addDayToCalendar(nextMinDate);
					count++;
				}
				else if(strReportType.equalsIgnoreCase("W"))
				{
					// Each week runs from nextMinDate to the end of its week, as given by
					// addWeekToCalendar, cut off at endDate. The next week starts the day after.
					maxDate = addWeekToCalendar(nextMinDate,wfsession.getCabType());
					if(WFUtility.getDateObject(maxDate).after(WFUtility.getDateObject(endDate)))
						maxDate = endDate;
					dateXml = dateXml + "<" + nextMinDate + ">" + count + "</" + nextMinDate + ">\n";
					data[0][count] = nextMinDate;
					data[1][count] = maxDate;
					nextMinDate = WFUtility.addDayToCalendar(maxDate);
					count++;
				}
				
				else if(strReportType.equalsIgnoreCase("M"))
				{
					// Each month runs from nextMinDate to the date from addMonthToCalendar, cut
					// off at endDate. The next month starts the day after.
					maxDate = WFUtility.addMonthToCalendar(nextMinDate);
					dateXml = dateXml + "<" + nextMinDate + ">" + count + "</" + nextMinDate + ">\n";
					if(WFUtility.getDateObject(maxDate).after(WFUtility.getDateObject(endDate)))
					{
						maxDate = endDate;
					}
				
					data[0][count] = nextMinDate;
					data[1][count] = maxDate;
				
					nextMinDate = WFUtility.addDayToCalendar(maxDate);
					count++;
				}
				else if(strReportType.equalsIgnoreCase("Q"))
				{
				
					// Quarters follow the same pattern, using addQuarterToCalendar and the same
					// cut-off at endDate.
					maxDate = WFUtility.addQuarterToCalendar(nextMinDate);
					if(WFUtility.getDateObject(maxDate).after(WFUtility.getDateObject(endDate)))
					{
						maxDate = endDate;
					}
					data[0][count] = nextMinDate;
					data[1][count] = maxDate;
					dateXml = dateXml + "<" + nextMinDate + ">" + count + "</" + nextMinDate + ">\n";
					nextMinDate = WFUtility.addDayToCalendar(maxDate);
					count++;
				}
			}
		}
		
	}
	else
	{
		dateXml = dateXml + "<" + nextMinDate + ">" + 0 + "</" + nextMinDate + ">\n";
		data[0][0] = startDate;
		data[1][0] = startDate;
	}
	

      out.write("\r\n");
      out.write("\r\n\r\n");
	String strMinDate = "", strMaxDate = "";
	int nDatePos = 0;
	int nActivityPos = 0;
	WFXmlResponse dateListXml = new WFXmlResponse(dateXml);
	WFXmlResponse activityListXml = new WFXmlResponse(activityXml);
	
	// Each process log row is placed by the first 10 characters of its MinDate, looked up as a
	// period start in dateXml. Rows whose date is not a period start are skipped. Empty values
	// count as 0.
	for(processDelayLogList.reInitialize(true); processDelayLogList.hasMoreElements(true); processDelayLogList.skip(true))
	{
		strMinDate = processDelayLogList.getVal("MinDate");
		strMinDate = strMinDate.substring(0, 10);
		strMaxDate = processDelayLogList.getVal("MaxDate");
		if(!dateListXml.getVal(strMinDate).equals(""))
		{
			nDatePos = Integer.parseInt(dateListXml.getVal(strMinDate));

			if(processDelayLogList.getVal("TotalCompletedWorkitems").equals(""))
				processData[0][nDatePos] = Double.parseDouble("0");	
			else
				processData[0][nDatePos] = Double.parseDouble(processDelayLogList.getVal("TotalCompletedWorkitems"));
			if(processDelayLogList.getVal("NumberofWorkitemsinDelay").equals(""))
				processData[1][nDatePos] = Double.parseDouble("0");
				
			else
				processData[1][nDatePos] = Double.parseDouble(processDelayLogList.getVal("NumberofWorkitemsinDelay"));
			// AverageDelay is divided by the delayed count. For example, 90 with 3 delayed
			// instances gives 30.
			if(processDelayLogList.getVal("AverageDelay").equals(""))
				processData[2][nDatePos] = Double.parseDouble("0");
				
			else			
				processData[2][nDatePos] = Double.parseDouble(processDelayLogList.getVal("AverageDelay"))/Double.parseDouble(processDelayLogList.getVal("NumberofWorkitemsinDelay"));
		}

	}
	
	// For each period, the raw Activity value of every activity entry is stored at
	// activityData[period][column]. The column comes from mapping the activity name through
	// activityXml. Entries are parsed later in the output loop.
	for(activityDelayLogList.reInitialize(true); activityDelayLogList.hasMoreElements(true); activityDelayLogList.skip(true))
	{
		strMinDate = activityDelayLogList.getVal("MinDate");
		strMinDate = strMinDate.substring(0, 10);
		strMaxDate = activityDelayLogList.getVal("MaxDate");
		
		if(!dateListXml.getVal(strMinDate).equals(""))
		{
			
			nDatePos = Integer.parseInt(dateListXml.getVal(strMinDate));
			WFXmlList activityInfoList = activityDelayLogList.createList("ActivityList", "Activity");
			for(activityInfoList.reInitialize(true); activityInfoList.hasMoreElements(true); activityInfoList.skip(true))
			{
				nActivityPos = Integer.parseInt(activityListXml.getVal(activityInfoList.getVal("ActivityName")));
				activityData[nDatePos][nActivityPos] = activityInfoList.getVal("Activity");
			}
		}
				
	}
	// D, W, M and Q print their localized names. Any other value, such as *, is printed as
	// HTML-escaped text.
	String tempStr = request.getParameter("ReportType");
	if(tempStr.equalsIgnoreCase("D"))
		tempStr = genRSB.getString("DAY");
	else if(tempStr.equalsIgnoreCase("W"))
		tempStr = genRSB.getString("WEEK");
	else if(tempStr.equalsIgnoreCase("M"))
		tempStr = genRSB.getString("MONTH");
	else if(tempStr.equalsIgnoreCase("Q"))
		tempStr = genRSB.getString("QUARTER");
	else
		tempStr = escapeHtml(tempStr);

      // The HTML direction, title, alignment words and asset paths all come from genRSB, so the
      // layout follows the locale's bundle.
      out.write("\r\n\r\n<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n\r\n<head>\r\n<title>");
      out.print(genRSB.getString("TITLE_DELAY_REPORT"));
      out.write("</title>\r\n<link href=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      out.write("\">\r\n<script language=\"javascript\" src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/report.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/delay_report.js\"></script>\r\n</head>\r\n\r\n<script>\r\n\r\nvar reportWin;\r\nvar allWindows = new Array();\r\nvar DateFormat = '");
      out.print(WFConfiguration.getConfValue("DateFormat"));
      // prepareForm copies the request values into the hidden ProcessForm. The process name goes
      // through WFUtility.encode and is decoded in the browser by decode_utf8, while the other
      // values are placed in single quotes through escapeJs.
      out.write("';\r\n\r\nfunction prepareForm()\r\n{\r\n\tdocument.forms['ProcessForm'].ProcessName.value = decode_utf8('");
      out.print(WFUtility.encode(request.getParameter("ProcessName")));
      out.write("');\r\n\tdocument.forms['ProcessForm'].ProcessDefId.value = '");
      out.print(escapeJs(request.getParameter("ProcessDefId")));
      out.write("';\r\n\tdocument.forms['ProcessForm'].ReportType.value = '");
      out.print(escapeJs(request.getParameter("ReportType")));
      out.write("';\r\n\tdocument.forms['ProcessForm'].ReportDuration.value = '");
      out.print(escapeJs(request.getParameter("ReportDuration")));
      out.write("';\r\n\tdocument.forms['ProcessForm'].StartDate.value = '");
      out.print(escapeJs(request.getParameter("StartDate")));
      out.write("';\r\n\tdocument.forms['ProcessForm'].EndDate.value = '");
      out.print(escapeJs(request.getParameter("EndDate")));
      out.write("';\r\n\r\n\tdocument.forms['ProcessForm'].ActivityProcessDefId.value = '");
      out.print(escapeJs(request.getParameter("ActivityProcessDefId")));
      out.write("';\r\n\tdocument.forms['ProcessForm'].ActivityListCallFlag.value = '");
      out.print(escapeJs(request.getParameter("ActivityListCallFlag")));
      out.write("';\r\n\tdocument.forms['ProcessForm'].ActivityBatchSize.value = '");
      out.print(escapeJs(request.getParameter("ActivityBatchSize")));
      out.write("';\r\n\tdocument.forms['ProcessForm'].ActivityDelayCallFlag.value = '");
      out.print(escapeJs(request.getParameter("ActivityDelayCallFlag")));
      out.write("';\r\n\tdocument.forms['ProcessForm'].StartTime.value = '");
      out.print(escapeJs(request.getParameter("StartTime")));
      out.write("';\r\n\tdocument.forms['ProcessForm'].EndTime.value = '");
      out.print(escapeJs(request.getParameter("EndTime")));
      out.write("';\r\n\tdocument.forms['ProcessForm'].DateTime.value = getDateTime();\r\n}\r\n\r\nfunction HelpOnClick()\r\n{\r\n\tw=HelpClick(\"/omniflow/\" + PATH+ \"help/webhelp/Delay_Report.htm\");\r\n}\r\n\r\n</script>\r\n\r\n<body topmargin=\"0\" leftmargin=\"10\"  onunload='closeWindows();return false;'>\r\n\r\n<table border=\"0\" cellspacing=\"1\" width=\"100%\">\r\n  <tr>\r\n    <td colspan=\"2\" height=\"52\" width=\"50%\"><img src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("images/logo.gif\" width=\"125\" height=\"50\" alt=\"");
      out.print(genRSB.getString("LOGO_GIF"));
      out.write("\"></td>\r\n    <td colspan=\"2\" width=\"40%\" align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\"class=\"EWLabel\"><a href=\"Print%20version%20of%20User_history.htm\" target=\"_blank\"><img src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("images/icon_print.gif\" alt=\"");
      out.print(genRSB.getString("PRINT_REPORT"));
      out.write("\" onclick=\"window.print();return false;\"border=\"0\"></a></td>\t\r\n\t<td width=\"10%\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\"><a href=\"Help\" onclick=\"HelpOnClick();return false;\"><img src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("images/help.gif\"  alt=\"");
      out.print(genRSB.getString("HELP"));
      out.write("\" border=\"0\"></a></td>\r\n  </tr>\r\n  <tr>\r\n    <td class=\"EWSubHeader\" colspan=\"5\" width=\"100%\" height=\"17\">");
      out.print(genRSB.getString("TITLE_DELAY_REPORT"));
      out.write("</td>\r\n  </tr>\r\n  <tr>\r\n    <td colspan=\"5\" class=\"EWLabel\"><p align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\"><script>document.write(showDateTime())</script><hr></td>\t\r\n  </tr>\r\n  <tr>\r\n    <td width=\"30%\" height=\"17\"><span class=\"EWLabelBlue\">");
      out.print(genRSB.getString("CRITERIA"));
      out.write("</span></td>\r\n\t<td colspan=\"4\" width=\"70%\" align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\"><span class=\"ewlabel\">");
      out.print(genRSB.getString("TABULAR_VIEW"));
      out.write("</span> ");
      out.print(genRSB.getString("FWD_SLASH"));
      out.write(" <a\r\n        href=\"1\" class=\"EWEnabledLink\" onClick=\"showGraph();return false;\">");
      out.print(genRSB.getString("GRAPHICAL_VIEW"));
      out.write("</a>\r\n\t\t</td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"25%\" height=\"23\" colspan=\"2\" class=\"EWLabel3red\">");
      out.print(genRSB.getString("PROCESS_COLON"));
      out.write("&nbsp;<script>document.write(getShortName(decode_utf8('");
      out.print(WFUtility.encode(strProcessName));
      out.write("'),25));</script></td>\r\n    <td colspan=3 height=\"23\" class=\"EWLabel3red\">");
      out.print(genRSB.getString("REPORT_TYPE_COLON"));
      out.write(" ");
      out.print(tempStr);
      out.write("</td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"25%\" height=\"23\" class=\"EWLabel3red\" colspan=4>");
      out.print(genRSB.getString("REPORT_DURATION_COLON"));
      out.write("&nbsp;&nbsp;");
      out.print(genRSB.getString("FROM"));
      out.write("&nbsp;&nbsp;&nbsp;");
      out.print(WFUtility.reverseDate(startDate, genRSB));
      out.write("&nbsp;&nbsp;\r\n\t");

	// A missing, "null" or empty StartTime is shown as 00:00. EndTime is printed after HTML
	// escaping, with no default.
	if(request.getParameter("StartTime") != null && !request.getParameter("StartTime").equalsIgnoreCase("null") && !request.getParameter("StartTime").equals(""))
		time = request.getParameter("StartTime");
	else
		time = "00:00";

      out.write("\r\n\t");
      out.print(escapeHtml(time));
      out.write("\r\n\t&nbsp;&nbsp;");
      out.print(genRSB.getString("TO"));
      out.write("&nbsp;&nbsp;");
      out.print(WFUtility.reverseDate(endDate, genRSB));
      out.write("&nbsp;\r\n\t");
      out.print(escapeHtml(request.getParameter("EndTime")));
      out.write("</td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"100%\" height=\"59\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\" colspan=\"5\"><hr>\r\n    </td>\r\n  </tr>\r\n</table>\r\n\r\n<table width=\"95%\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\">\r\n");

	int number = 0;
	String strDateRange = "";
	// One block is written per period index. The process figures are cast to int for display, so
	// an average of 2.75 shows as 2.
	for(number = 0; number < data[0].length; number++)
	{
		String strProcessTotal = "", strProcessDelayed = "", strProcessAverageDelay = "";
		if(processData[0][number] == 0)
			strProcessTotal = "0";
		else
			strProcessTotal = (int)processData[0][number] + "";
		if(processData[1][number] == 0)
			strProcessDelayed = "0";
		else
			strProcessDelayed = (int)processData[1][number] + "";
		if(processData[2][number] == 0)
			strProcessAverageDelay = "0";
		else
			strProcessAverageDelay = (int)processData[2][number] + "";
		// Daily reports show one date per block. Every other type shows a from-to range built from
		// the period's start and end strings.
		if(strReportType.equals("D"))
			strDateRange = genRSB.getString("OPEN_SQ_BRACKET") + " " + WFUtility.reverseDate(data[0][number], genRSB) + " " + genRSB.getString("CLOSE_SQ_BRACKET");
		else
			strDateRange = genRSB.getString("OPEN_SQ_BRACKET") + " " + genRSB.getString("FROM") + " " + WFUtility.reverseDate(data[0][number], genRSB) + " " + genRSB.getString("TO") + " " + WFUtility.reverseDate(data[1][number], genRSB) + " " + genRSB.getString("CLOSE_SQ_BRACKET");

      out.write("\r\n\r\n\t<tr>\r\n\t\t<td colspan=4 class=EWLabel>");
      out.print(tempStr);
      out.write("&nbsp;");
      out.print(number + 1);
      out.write("&nbsp;&nbsp; <span class=EWLabel1>");
      out.print(strDateRange);
      out.write("</span></td>\r\n\t</tr>\r\n\t<tr>\r\n\t\t<td colspan=4 class=EWLabel3red>");
      out.print(genRSB.getString("PROCESS_INSTANCES_COMPLETED"));
      out.write(" &nbsp;&nbsp;&nbsp;&nbsp;");
      out.print(strProcessTotal);
      out.write("</td>\r\n\t</tr>\r\n\t<tr>\r\n\t\t<td colspan=4 class=EWLabel3red>");
      out.print(genRSB.getString("DELAYED_INSTANCES"));
      out.write("&nbsp;&nbsp;&nbsp;&nbsp;");
      out.print(strProcessDelayed);
      out.write("</td>\r\n\t</tr>\r\n\t<tr>\r\n\t\t<td colspan=4 class=EWLabel3red>");
      out.print(genRSB.getString("AVG_DELAYED_TIME_1"));
      out.write("&nbsp;&nbsp;&nbsp;&nbsp;");
      out.print(strProcessAverageDelay);
      out.write("</td>\r\n\t</tr>\r\n\t<tr>\r\n\t\t<td width=\"25%\" class=\"EWSubHeaderText\">");
      out.print(genRSB.getString("WORKSTEP_NAME"));
      out.write("</td>\r\n\t\t<td width=\"25%\" align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\" class=\"EWSubHeaderNum\">");
      out.print(genRSB.getString("TOTAL_WORKITEMS_PROCESSED"));
      out.write("</td>\r\n\t\t<td width=\"25%\" align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\" class=\"EWSubHeaderNum\">");
      out.print(genRSB.getString("WORKITEMS_PROCESSED_WITH_DELAY"));
      out.write("</td>\r\n\t\t<td width=\"25%\" align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\" class=\"EWSubHeaderNum\">");
      out.print(genRSB.getString("AVG_DELAY"));
      out.write("</td>\r\n\t</tr>\r\n");

		// Each activity's stored raw entry for this period is parsed for its counts. A null entry,
		// meaning no log for that pair, prints zeros.
		WFXmlResponse tempResponse = new WFXmlResponse();
		for(int nLocal = 0; nLocal < header.length; nLocal++)
		{

			tempResponse.setXmlString(activityData[number][nLocal]);
			if(activityData[number][nLocal] == null)
			{
				strProcessTotal = "0";
				strProcessDelayed = "0";
				strProcessAverageDelay = "0";
			}
			else
			{
				strProcessTotal = tempResponse.getVal("TotalNumberofWorkitems");
				
				if(strProcessTotal.equals(""))
					strProcessTotal = "0";
				strProcessDelayed = tempResponse.getVal("NumberofWorkitemsinDelay");
				if(strProcessDelayed.equals(""))
					strProcessDelayed = "0";
				strProcessAverageDelay = tempResponse.getVal("AverageDelay");
				// Empty text and the two zero spellings print 0 without dividing. Any other value
				// is divided by the delayed count, so 45.0 over 3 gives 15.0.
				if(strProcessAverageDelay.equals("") || strProcessAverageDelay.equals(".000000") || strProcessAverageDelay.equals("0.000000"))
					strProcessAverageDelay = "0";	
				else
					strProcessAverageDelay = (Double.parseDouble(strProcessAverageDelay)/Double.parseDouble(strProcessDelayed)) + "";

			}				

      // Activity names go to the page encoded and are shortened in the browser to 15 characters.
      out.write("\r\n\t\t\t<tr>\r\n\t\t\t\t<td width=\"25%\" class=\"EWTableContentsText\"><script>document.write(getShortName(decode_utf8('");
      out.print(WFUtility.encode(header[nLocal]));
      out.write("'),15));</script></td>\r\n\t\t\t\t<td width=\"25%\" align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\" class=\"EWTableContentsNum\">");
      out.print(strProcessTotal);
      out.write("</td>\r\n\t\t\t\t<td width=\"25%\" align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\" class=\"EWTableContentsNum\">");
      out.print(strProcessDelayed);
      out.write("</td>\r\n\t\t\t\t<td width=\"25%\" align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\" class=\"EWTableContentsNum\">");
      out.print(strProcessAverageDelay);
      out.write("</td>\r\n\t\t\t</tr>\r\n");

		}

      out.write("\r\n\t\t<tr><td colspan=2>&nbsp;</td></tr>\r\n");

	}

      out.write("\r\n</table>\r\n\r\n<table border=\"0\" width=\"100%\" cellspacing=\"1\">\r\n  <tr>\r\n    <td valign=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\" width=\"100%\" colspan=4><p align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\"><input type=\"button\" value=\"");
      out.print(genRSB.getString("BUTTON_SAVE"));
      out.write("\"\r\n    name=\"B1\" class=\"EWButton\" onclick=\"saveRep();\">&nbsp;&nbsp;&nbsp;&nbsp;\r\n    <input type=\"button\" value=\"");
      out.print(genRSB.getString("BUTTON_CLOSE"));
      // The hidden form posts to savedelayreport.jsp. prepareForm fills every field except
      // ActivityBatchSize, which stays at its initial N.
      out.write("\" name=\"B2\" class=\"EWButton\" onclick=\"window.parent.close(); return false;\"></td>\r\n  </tr>\r\n</table>\r\n\r\n<form name=\"ProcessForm\" action=\"savedelayreport.jsp\" target=\"\" method=\"post\">\r\n<input type=\"hidden\" name=\"ProcessName\" value=\"\">\r\n<input type=\"hidden\" name=\"ProcessDefId\" value=\"\">\r\n<input type=\"hidden\" name=\"ReportType\" value=\"\">\r\n<input type=\"hidden\" name=\"ReportDuration\" value=\"\">\r\n<input type=\"hidden\" name=\"StartDate\" value=\"\">\r\n<input type=\"hidden\" name=\"EndDate\" value=\"\">\r\n<input type=\"hidden\" name=\"ActivityProcessDefId\" value=\"\">\r\n<input type=\"hidden\" name=\"ActivityListCallFlag\" value=\"\">\r\n<input type=\"hidden\" name=\"ActivityBatchSize\" value=\"N\">\r\n<input type=\"hidden\" name=\"ActivityDelayCallFlag\" value=\"\">\r\n<input type=\"hidden\" name=\"StartTime\" value=\"\">\r\n<input type=\"hidden\" name=\"EndTime\" value=\"\">\r\n<input type=\"hidden\" name=\"DateTime\" value=\"\">\r\n</form> \r\n\r\n</body>\r\n</html>\t");
    } catch (Throwable t) {
      // Partial output can be discarded only while it is still unflushed in the 8192-byte buffer.
      // The page context then handles the Throwable.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // The page context is returned to the factory on every path, including after an error.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}

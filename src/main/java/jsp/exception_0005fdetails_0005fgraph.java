/*
 * Builds a graphical exception-details report page. The request fixes a date range and a period
 * type, and `_jspService` fetches exception counts for that range from the workflow server through
 * `WFReport`. It places each count in a period bucket, plots the buckets as a time series, saves
 * the chart as a JPEG under the application directory and writes HTML that shows the image and
 * copies the criteria into a hidden form. Server connection details and localized resource bundles
 * come from a session-scoped `WFSession`; the bundles are loaded from the request locale when the
 * session has none yet. The other public methods render jCharts pie, line and bar charts to JPEG
 * files, filling in missing property objects and sizing images from label text.
 */
package jsp;

import com.garlevel.wfmonitor.exception.WFException;
import com.garlevel.wfmonitor.session.WFSession;
import com.garlevel.wfmonitor.util.WFConfiguration;
import com.garlevel.wfmonitor.util.WFUtility;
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
import java.beans.Beans;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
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

import org.apache.jasper.runtime.HttpJspBase;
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
import org.jCharts.properties.LegendProperties;
import org.jCharts.properties.LineChartProperties;
import org.jCharts.properties.PieChart2DProperties;
import org.jCharts.properties.PointChartProperties;
import org.jCharts.test.TestDataGenerator;
import org.jCharts.types.ChartType;

/**
 * A servlet page: the container calls `_jspService` once per request, and the chart helpers are
 * instance methods that keep no state of their own between calls.
 */
public class exception_0005fdetails_0005fgraph extends HttpJspBase {

    /**
     * Shared by every instance; set once under a lock in `_jspService` so that `_jspx_init` runs
     * at most once.
     */
    private static boolean _jspx_inited = false;


    /**
     * Writes a 2D pie chart of `dData` against `strLabels` to the file at `strImagePath`. Null
     * property objects get defaults. The `nHeight` argument is ignored, because the height is
     * always recomputed from the label count. Any error, including a failure to open the file, is
     * swallowed, so the caller gets no sign that the image is missing.
     */
    public void drawPieChart(String strImagePath, String strTitle, String[] strLabels, double[] dData, PieChart2DProperties pieChart2DProperties, ChartProperties chartProperties, LegendProperties legendProperties, int nWidth, int nHeight)
	{
		if ( pieChart2DProperties == null )
		{
			pieChart2DProperties = new PieChart2DProperties();
		}

		if ( chartProperties == null )
		{
			chartProperties = new ChartProperties();
		}
		
		// The default legend uses two columns and placement 1, and it applies only when the caller
		// passes no legend properties.
		if ( legendProperties == null )
		{
			legendProperties = new LegendProperties();
			legendProperties.setNumColumns( 2 );
			legendProperties.setPlacement( 1 );
		}

		try
		{
			// Slice colours come from the jCharts test data generator, one per label, so the
			// colours can differ on each render.
			Paint[] paints 					= TestDataGenerator.getRandomPaints( strLabels.length );
			PieChartDataSet pieChartDataSet = new PieChartDataSet( strTitle, dData, strLabels, paints, pieChart2DProperties );
			// Overrides the caller's height so that long legends get room; 30 labels give 345
			// pixels.
			nHeight = getPieChartHeight( strLabels.length );

			PieChart2D pieChart2D = new PieChart2D( pieChartDataSet, legendProperties, chartProperties, nWidth, nHeight );
			// The stream is closed only on success; if encoding throws, the catch blocks below
			// leave it open.
			FileOutputStream fos = new FileOutputStream( strImagePath );
			JPEGEncoder13.encode( pieChart2D, 1, fos );
			fos.close();
		}
		catch( Exception exp )
		{
		}
		catch (Throwable e)
		{
		}
	}

	/**
	 * Returns 300 for 20 labels or fewer. Above that it returns (nLength / 2) * 23 with integer
	 * division, so 21 labels give 10 * 23 = 230, which is less than the fixed 300 used at 20
	 * labels.
	 */
	public int getPieChartHeight( int nLength )
	{
		int	nHeight = 0;
		if ( nLength > 20 )
		{
			nHeight = ( nLength / 2 ) * 23; 
		}
		else
		{
			nHeight = 300;
		}
	
		return nHeight;
	}

	/**
	 * Draws a line chart of `dData` (one row per series, one column per x label) to
	 * `strImagePath`, using one shared legend label. `genRSB` must be non-null whenever
	 * `axisProperties` or the legend text is needed, because font names and the legend label are
	 * read from it. Exceptions are printed to the error stream and then dropped.
	 */
	public void drawLineChart(String strImagePath, String strTitle, String xAxisTitle, String yAxisTitle, String[] strXAxisLabels, double[][] dData, LineChartProperties lineChartProperties, ChartProperties chartProperties, AxisProperties axisProperties, LegendProperties legendProperties, int nWidth, int nHeight, String strChartFlag,  ResourceBundle genRSB)
	{
		float fWidthPercentage = 0.2f;

		if ( lineChartProperties == null )
		{
			Stroke[] strokes       = {LineChartProperties.DEFAULT_LINE_STROKE,
									  LineChartProperties.DEFAULT_LINE_STROKE,
									  LineChartProperties.DEFAULT_LINE_STROKE};
			
			Shape[] shapes       = {PointChartProperties.SHAPE_CIRCLE,
									PointChartProperties.SHAPE_CIRCLE,
									PointChartProperties.SHAPE_CIRCLE };

			lineChartProperties = new LineChartProperties( strokes, shapes);	
			// Only reached when `dData` has at least one row; an empty outer array throws before
			// the try block and escapes to the caller. With 1 column the width becomes 0.2 / (2 -
			// 0) = 0.1; with 3 columns it becomes 0.2 / (2 - 1) = 0.2.
			if ( dData[0].length < 5 )
			{
				fWidthPercentage = fWidthPercentage / ( 2 - ( dData[0].length / 2 ) );
			}
		}

		if ( chartProperties == null )
		{
			chartProperties = new ChartProperties();
		}

		if ( axisProperties == null )
		{
			axisProperties = new AxisProperties();
			// Both axis fonts are looked up by key in the general bundle, so a missing key throws
			// here, outside the try block.
			axisProperties.setScaleFont( new Font( genRSB.getString("FONT_GEORGIA_NEGRETA_CURSIVA"), 0, 10 ) );
			axisProperties.setAxisTitleFont( new Font(genRSB.getString("FONT_ARIAL_NARROW"), 0, 14) );
		}

		if ( legendProperties == null )
		{
			legendProperties = new LegendProperties();
		}
		
		AxisChart axisChart = null;
		
		try
		{
			DataSeries dataSeries = new DataSeries( strXAxisLabels, xAxisTitle, yAxisTitle, strTitle );
			String[] strLegendLabels 	= {genRSB.getString( "WORKITEMS" )};

			// A width of -1 asks the method to size the image: 5 points or fewer get a fixed 500
			// pixels, and more points get a width measured from the label text by
			// `computeImageWidth`.
			if ( nWidth == -1 )
			{
				if ( dData[0].length <= 5 )
				{
					nWidth = 500;
				}
				else
				{
					nWidth = computeImageWidth( strXAxisLabels, dData[0], axisProperties, strChartFlag );
				}
			}
			
			Paint[] paints;
			paints = new Paint[dData.length];
			paints = TestDataGenerator.getRandomPaints(dData.length);
    			
			dataSeries.addIAxisChartDataSet( new AxisChartDataSet( dData, strLegendLabels, paints, ChartType.LINE, lineChartProperties ) );
			// This also changes an `AxisProperties` object passed in by the caller, because the
			// padding is set on whichever instance is in use.
			axisProperties.setPaddingBetweenXAxisLabels( 90f );
			
			axisChart = new AxisChart( dataSeries, chartProperties, axisProperties, legendProperties, nWidth, nHeight );

			FileOutputStream fos = new FileOutputStream( strImagePath );
			JPEGEncoder13.encode( axisChart, 1, fos );
			fos.close();
		}
		catch( Exception exp )
		{
			exp.printStackTrace();
		}
		catch (Throwable e)
		{
		}
	}
        
        

	/**
	 * Draws a single-series bar chart to `strImagePath` with no legend labels. When no axis
	 * properties are given, it picks a y-axis step from the largest value in the first row of
	 * `dData`. A width of -1 is resolved the same way as in `drawLineChart`. Exceptions inside the
	 * drawing block are printed and dropped.
	 */
	public void drawBarChart(String strImagePath, String strTitle, String xAxisTitle, String yAxisTitle, String[] strXAxisLabels, double[][] dData, BarChartProperties barChartProperties, ChartProperties chartProperties, AxisProperties axisProperties, LegendProperties legendProperties, int nWidth, int nHeight, String strChartFlag)
	{
		String[] strLegendLabels 	= null;
		float fWidthPercentage = 0.2f;

		if ( barChartProperties == null )
		{
			barChartProperties = new BarChartProperties();
			// For fewer than 4 columns the bars are narrowed: 1 column gives 0.2 / 2 = 0.1, and 2
			// or 3 columns give 0.2 / (2 - 1) = 0.2.
			if ( dData[0].length < 4 )
			{
				fWidthPercentage = fWidthPercentage / ( 2 - ( dData[0].length / 2 ) );
			}
			barChartProperties.setWidthPercentage( fWidthPercentage );
		}

		if ( chartProperties == null )
		{
			chartProperties = new ChartProperties();
		}
		
		if ( axisProperties == null )
		{
			double dLargestData = getLargestData( dData[0] );  //finding the largest number in the array.
			double dRatio = nHeight / dLargestData;  //calculating ratio of bar chart new height to actual.
			// The custom step is used only when the chart is taller in pixels than the largest
			// value; otherwise jCharts' default scaling is kept. A largest value of 0 gives an
			// infinite ratio when `nHeight` is positive, so the custom branch runs with a step of
			// 1.
			if ( dRatio > 1.0 )
			{
				try
				{
					// The cast binds to `dLargestData` before the division, so this is integer
					// division. For a largest value of 137, 137 / 5 = 27, which is rounded down to
					// 20 and then raised to a step of 30. For a largest value of 40, the result is
					// 8, which becomes 9.
					int nIncrement = ( int )dLargestData / 5;
					if ( nIncrement >= 10 )
					{
						nIncrement = ( nIncrement / 10 ) * 10;
						nIncrement += 10;
					}
					else
					{
						nIncrement += 1;
					}

					axisProperties = new AxisProperties(0, nIncrement);
					axisProperties.setYAxisRoundValuesToNearest( 1 );
				}
				catch(Exception exp)
				{
				}
			}
			else
			{
				axisProperties = new AxisProperties();
			}
		}

		if ( legendProperties == null )
		{
			legendProperties = null;
		}

		AxisChart axisChart = null;
		
		try
		{
			DataSeries dataSeries = new DataSeries( strXAxisLabels, xAxisTitle, yAxisTitle, strTitle );
			
			if ( nWidth == -1 )
			{
				if ( dData[0].length <= 5 )
				{
					nWidth = 500;
				}
				else
				{
					nWidth = computeImageWidth( strXAxisLabels, dData[0], axisProperties, strChartFlag );
				}
			}
    			
    			Paint[] paints;
    			paints = new Paint[1];
    			// A one-element paint array, whose single entry is replaced on the next line.
    			paints = TestDataGenerator.getRandomPaints(1);
    			
    			// Both gradient endpoints share one colour, so each bar is filled with a single
    			// solid colour across the whole chart area.
    			paints[0] = new GradientPaint( 0, 0, new Color( 37, 156, 113 ), nWidth, nHeight, new Color( 37, 156, 113 ) );

			dataSeries.addIAxisChartDataSet( new AxisChartDataSet( dData, strLegendLabels, paints, ChartType.BAR, barChartProperties ) );
			axisChart = new AxisChart( dataSeries, chartProperties, axisProperties, legendProperties, nWidth, nHeight );

			FileOutputStream fos = new FileOutputStream( strImagePath );
			JPEGEncoder13.encode( axisChart, 1, fos );
			fos.close();
		}
		catch( Exception exp )
		{
			exp.printStackTrace();
		}
		catch (Throwable e)
		{
		}
	}

	/**
	 * Draws a clustered bar chart with one cluster member per legend label and one row of `dData`
	 * per label. The first three series get fixed colours, and any series beyond the third gets a
	 * null paint. Axis step selection and width sizing follow `drawBarChart`, but the step is
	 * taken over all rows rather than only the first.
	 */
	public void drawClusteredBarChart(String strImagePath, String strTitle, String xAxisTitle, String yAxisTitle, String[] strXAxisLabels, String[] strLegendLabels, double[][] dData, ClusteredBarChartProperties clusteredBarChartProperties, ChartProperties chartProperties, AxisProperties axisProperties, LegendProperties legendProperties, int nWidth, int nHeight, String strChartFlag)
	{
		float fWidthPercentage = 0.3f;

		if ( clusteredBarChartProperties == null )
		{
			clusteredBarChartProperties = new ClusteredBarChartProperties();
			clusteredBarChartProperties.setWidthPercentage( fWidthPercentage );
		}

		if ( chartProperties == null )
		{
			chartProperties = new ChartProperties();
		}
		
		if ( axisProperties == null )
		{
			double dLargestData = getLargestDataDouble( dData );  //finding the largest number in the array.
			double dRatio = nHeight / dLargestData;  //calculating ratio of bar chart new height to actual.
			if ( dRatio > 1.0 )
			{
				try
				{
					// The step is always rounded down to tens and then raised by 10. A largest
					// value of 137 gives 27, then 20, then 30. A largest value of 40 gives 8, then
					// 0, then a step of 10.
					int nIncrement = ( int )dLargestData / 5;
					nIncrement  = ( nIncrement / 10 ) * 10;
					nIncrement += 10;

					axisProperties = new AxisProperties( 0, nIncrement);
					axisProperties.setYAxisRoundValuesToNearest( 1 );
				}
				catch( Exception exp )
				{
				}
			}
			else
			{
				axisProperties = new AxisProperties();
			}
		}

		if ( legendProperties == null )
		{
			legendProperties = new LegendProperties();
		}

		AxisChart axisChart = null;
		
		try
		{
			DataSeries dataSeries = new DataSeries( strXAxisLabels, xAxisTitle, yAxisTitle, strTitle );

			if ( nWidth == -1 )
			{
				if ( dData[0].length <= 5 )
				{
					nWidth = 500;
				}
				else
				{
					nWidth = computeImageWidth( strXAxisLabels, dData[0], axisProperties, strChartFlag );
				}
			}
    	
			Paint[] paints;
  			// Sized from the legend labels, so `dData` is expected to have the same number of rows
  			// as there are labels.
  			paints = new Paint[strLegendLabels.length];

    	 		if ( strLegendLabels.length >= 1 )
    	 		{
    				paints[0] = new GradientPaint( 0, 0, new Color( 202, 61, 187 ), nWidth, nHeight, new Color( 202, 61, 187 ) );
    			}    			
    			
    			if ( strLegendLabels.length >= 2 )
    			{
    				paints[1] = new GradientPaint( 0, 0, new Color( 184, 167, 235 ), nWidth, nHeight, new Color( 184, 167, 235 ) );
    			}
    			  				
    			if ( strLegendLabels.length >= 3 )    			
    			{
    				
    				paints[2] = new GradientPaint( 0, 0, new Color( 63, 70, 158  ), nWidth, nHeight, new Color( 63, 70, 158 ) );
    			}
   			
			dataSeries.addIAxisChartDataSet( new AxisChartDataSet( dData, strLegendLabels, paints, ChartType.BAR_CLUSTERED, clusteredBarChartProperties ) );
			axisChart = new AxisChart( dataSeries, chartProperties, axisProperties, legendProperties, nWidth, nHeight );

			FileOutputStream fos = new FileOutputStream( strImagePath );
			JPEGEncoder13.encode( axisChart, 1, fos );
			fos.close();
		}
		catch( Exception exp )
		{
			exp.printStackTrace();
		}
		catch (Throwable e)
		{
		}
	}

	/**
	 * Cuts a name to its first `nSize` characters and appends "...". For example, ("abcdefgh", 5)
	 * gives "abcde...", while names of `nSize` characters or fewer are returned unchanged. A null
	 * name throws.
	 */
	public String getShortName( String strName, int nSize )
	{
		String		strShortName = null;

		if ( strName.length() > nSize )
		{
			strShortName = new StringBuffer().append( strName.substring( 0, nSize ) ).append( "..." ).toString();
		}
		else
		{
			strShortName = strName;
		}

		return strShortName;
	}

  	/**
  	 * Returns the first label of greatest length, so later labels of equal length do not replace
  	 * it. An empty array gives the empty string, and a null element throws.
  	 */
  	public String getLongestName( String[] strLabels )
	{
		String strLongestLabel = "";
		
		for ( int i=0; i< strLabels.length; i++ )
		{
			if ( strLabels[i].length() > strLongestLabel.length() )
			{
				strLongestLabel = strLabels[i];
			}
		}

		return strLongestLabel;
	}

	/**
	 * The search starts from 0 rather than from the first element, so an empty or all-negative
	 * array returns 0.
	 */
	public double getLargestData( double[] dData )
	{
		double dLargestData = 0;
						
		for ( int i = 0; i < dData.length; i++ )
		{
			if ( dData[i] > dLargestData  )
			{
				dLargestData = dData[i];
			}
		}

		return dLargestData;
	}

	/**
	 * Like `getLargestData` over a 2D array. The inner bound is the length of row 0, so every row
	 * must be at least that long, and extra columns in longer rows are ignored.
	 */
	public double getLargestDataDouble( double[][] dData )
	{
		double dLargestData = 0;
						
		for ( int i = 0; i < dData.length; i++ )
		{
			for( int j=0; j < dData[0].length; j++ )
			{
				if ( dData[i][j] > dLargestData  )
				{
					dLargestData = dData[i][j];
				}
			}
		}

		return dLargestData;
	}

	/**
	 * Returns the smallest non-zero value, seeded with element 0. For {4, 0, 2} the zero is
	 * skipped and 2 is returned. For {0, 5, 3} the seed stays 0, because only negative values can
	 * replace it. An empty array throws.
	 */
	public double getSmallestData( double[] dData )
	{
		double dSmallestData = 0;
		dSmallestData = dData[0];
					
		for ( int i = 0; i < dData.length; i++ )
		{
			if ( dData[i] < dSmallestData && dData[i] != 0.0 )
			{
				dSmallestData = dData[i];
			}
		}

		return dSmallestData;
	}

	/**
	 * Estimates the chart width in pixels as the rendered width of the longest x label times the
	 * number of labels, plus 1 and rounded, plus twice the width of the largest value's text. With
	 * a label advance of 40, 10 labels and a value text 20 wide, the result is 401 + 40 = 441.
	 * `axisProperties` must be non-null, because its scale font is used for the measurement.
	 */
	public int computeImageWidth( String[] strXAxisLabels, double[] dData, AxisProperties axisProperties, String strChartFlag )
	{
		// A throwaway 100x100 image supplies a `Graphics2D` and its font render context, so text
		// can be measured without drawing to a screen.
		BufferedImage bufferedImage = new BufferedImage( 100, 100, BufferedImage.TYPE_INT_RGB );
		Graphics2D graphics2D = bufferedImage.createGraphics();
		FontRenderContext fontRenderContext = graphics2D.getFontRenderContext();
		String strLongestName = getLongestName( strXAxisLabels );
		// Daily labels get five trailing spaces of slack. All other label types are measured in
		// upper case, which is usually wider than the displayed text.
		if ( strChartFlag != null && strChartFlag.equals( "D" ) )
		{
			strLongestName = new StringBuffer().append( strLongestName ).append( "     " ).toString();
		}
		else 
		{
			strLongestName = strLongestName.toUpperCase();
		}
		TextLayout labelTextLayout = new TextLayout( strLongestName, axisProperties.getScaleFont(), fontRenderContext );
		float labelWidth = ( float )labelTextLayout.getAdvance();
		int nTotalLabelWidth = Math.round( ( labelWidth *strXAxisLabels.length ) + 1 );
		
		double dLargestData = getLargestData( dData );
		
		// The largest value is measured as Java prints a double, such as "12.0", to leave room for
		// the y-axis scale text.
		labelTextLayout = new TextLayout( dLargestData + "", axisProperties.getScaleFont(), fontRenderContext );
		labelWidth = ( float ) labelTextLayout.getAdvance();
		nTotalLabelWidth = ( int )( nTotalLabelWidth + ( labelWidth * 2 ) );
		
		return nTotalLabelWidth;
	}

	public int computeImageHeight()
	{
		//*** add code to compute image height here
		return 0;
	}
	/**
	 * Returns the date that ends the week containing `strDate`, using `Calendar` day numbers
	 * (Sunday = 1 to Saturday = 7). For most database types it adds 7 - day, so a Wednesday (4)
	 * moves 3 days to Saturday. For the one type matched by name it adds one more day, so the same
	 * Wednesday moves to the following Sunday. This matches the Monday-based weeks that `weekDate`
	 * = 2 selects in `_jspService`.
	 */
	public static String addWeekToCalendar(String strDate , String dbType)
	{
		GregorianCalendar 	gc1 = WFUtility.getDateObject( strDate );
		int nDiff = (WFUtility.getDateObject( strDate ).get( Calendar.DAY_OF_WEEK ) );
		if(dbType.equalsIgnoreCase("Oracle"))
			gc1.add( Calendar.DATE, 7-nDiff+1 );
		else
			gc1.add( Calendar.DATE, 7-nDiff );
		return WFUtility.convertDateToString( gc1 );
	}

	// Escapes a value for output inside HTML markup
	private static String escapeHtml( String strValue )
	{
		// A null value is printed as the literal text "null", which matches how `JspWriter.print`
		// renders a null string.
		if ( strValue == null )
		{
			return "null";
		}
		StringBuffer sb = new StringBuffer();
		for ( int i = 0; i < strValue.length(); i++ )
		{
			char c = strValue.charAt( i );
			switch ( c )
			{
				case '<': sb.append( "&lt;" ); break;
				case '>': sb.append( "&gt;" ); break;
				case '&': sb.append( "&amp;" ); break;
				case '"': sb.append( "&quot;" ); break;
				case '\'': sb.append( "&#39;" ); break;
				default: sb.append( c );
			}
		}
		return sb.toString();
	}

	// Escapes a value for output inside a quoted JavaScript string
	private static String escapeJs( String strValue )
	{
		// Angle brackets become hex escapes so that a value containing "</script>" cannot end the
		// surrounding script block. Quotes, backslashes and line breaks are escaped so that the
		// value stays inside its single-quoted JavaScript literal.
		if ( strValue == null )
		{
			return "null";
		}
		StringBuffer sb = new StringBuffer();
		for ( int i = 0; i < strValue.length(); i++ )
		{
			char c = strValue.charAt( i );
			switch ( c )
			{
				case '\\': sb.append( "\\\\" ); break;
				case '\'': sb.append( "\\'" ); break;
				case '"': sb.append( "\\\"" ); break;
				case '<': sb.append( "\\x3c" ); break;
				case '>': sb.append( "\\x3e" ); break;
				case '\r': sb.append( "\\r" ); break;
				case '\n': sb.append( "\\n" ); break;
				default: sb.append( c );
			}
		}
		return sb.toString();
	}

  /**
   * Runs once, before the first request is served, through the locked check in `_jspService`; it
   * does nothing here.
   */
  public final void _jspx_init() throws JspException {
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {
    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;


    try {
      // Double-checked: the unlocked read skips the lock once initialisation is done, and the
      // second check stops two threads from both running `_jspx_init`.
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
      // Uncaught errors are forwarded to the general error page. The page uses a session, an
      // 8192-byte output buffer and auto-flush.
      pageContext = _jspxFactory.getPageContext(this, request, response,
			"/general/errorpage.jsp", true, 8192, true);
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();

      out.write("\r\n");
      out.write("\r\n\r\n");
      out.write("\r\n");
      out.write("\r\n");
      //  wfm:wfsession
      WFSession wfsession = null;
      boolean _jspx_specialwfsession = false;
      // Locking the HTTP session makes sure concurrent requests in one session share a single
      // `WFSession` rather than each creating and storing its own.
      synchronized (session) {
        wfsession = (WFSession) pageContext.getAttribute("wfsession", PageContext.SESSION_SCOPE);
        if (wfsession == null){
          _jspx_specialwfsession = true;
          try {
            wfsession = (WFSession) Beans.instantiate(this.getClass().getClassLoader(), "com.garlevel.wfmonitor.session.WFSession");
          } catch (ClassNotFoundException exc) {
            throw new InstantiationException(exc.getMessage());
          } catch (Exception exc) {
            throw new ServletException(" Cannot create bean of class com.garlevel.wfmonitor.session.WFSession", exc);
          }
          pageContext.setAttribute("wfsession", wfsession, PageContext.SESSION_SCOPE);
        }
      }
      out.write("\r\n");
      // Stores a fixed placeholder value under "UserName" on every request.
      request.getSession().setAttribute("UserName","UserName");
		
		String strApplicationPath = pageContext.getServletContext().getRealPath("/");
		// Later code builds chart file paths by appending to this directory, so it must end with
		// the platform separator.
		if ( !strApplicationPath.endsWith(File.separator) )
		{
			strApplicationPath = new StringBuffer().append( strApplicationPath ).append( File.separator ).toString();
		}

    		ResourceBundle genRSB = wfsession.getRSB();
    		ResourceBundle errRSB = wfsession.getErrRSB();
    		String strLocale="";

    		// Bundles are loaded only when the session has none, so the first request decides the
    		// locale for the rest of the session.
    		if(genRSB == null)
    		{	strLocale=request.getParameter("Locale");
    			// The locale comes from the "Locale" parameter; if that is missing, empty or the
    			// text "null", the Accept-Language header is used, and if both are absent the
    			// empty string is used.
    			if (strLocale==null||strLocale.equalsIgnoreCase("") || strLocale.equalsIgnoreCase("null"))
				strLocale=request.getHeader("Accept-Language");
    			if (strLocale == null) strLocale = "";
	    		Locale userLocale=null;
    			// Only the first comma-separated entry is kept, and a dash splits it into language
    			// and country. For example, "en-US,en" becomes Locale("en", "US"), and "fr"
    			// becomes Locale("fr", "").
    			StringTokenizer st = new StringTokenizer(strLocale, ",");
			if(st.hasMoreTokens())
			{
			    strLocale=st.nextToken();
			}

	    		int i=strLocale.indexOf("-");
		
    			if(i==-1)
            	    		userLocale = new Locale(strLocale,"");
	            	else
    		        	userLocale = new Locale(strLocale.substring(0,i),strLocale.substring(i+1));
		
    	      		// The cast assumes the bundle is backed by a properties file; a class-based
    	      		// bundle would throw `ClassCastException`.
    	      		PropertyResourceBundle genRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmgen", userLocale);
    			wfsession.setRSB(genRSB1);
    			
    	      		PropertyResourceBundle errRSB1 = (PropertyResourceBundle)ResourceBundle.getBundle("pmerrorCodes", userLocale);
			wfsession.setErrRSB(errRSB1);

			genRSB = wfsession.getRSB();
			errRSB = wfsession.getErrRSB();

			// `WFUtility` gets the bundle's encoding here, but only on the request that loads the
			// bundles.
			WFUtility.setEncoding(genRSB.getString("Encoding"));
			
    		}
		// The request encoding must be set before any parameter is read by `getParameter` below,
		// or earlier reads would decode with the container default.
		String strEncoding = genRSB.getString("Encoding");
		request.setCharacterEncoding(strEncoding);
		response.setContentType("text/html;charset=" + strEncoding);
		// All three headers stop browsers and proxies from caching the report, whose chart file
		// name changes on each request.
		response.setHeader("Cache-Control","no-store"); 		//HTTP 1.1
		response.setHeader("Pragma","no-cache");  		//HTTP 1.0
		response.setDateHeader ("Expires", 0);

      // The page encoding is exposed as a JavaScript global for the client scripts included later.
      out.write("\r\n<script>\r\n\tvar ENCODING='");
      out.print(strEncoding);
      out.write("';\r\n</script>");
      out.write("\r\n");
 
      out.write("\r\n");

String startDate = "";
String endDate = "";
String strOption = request.getParameter( "ReportType" );
int nMonth = 0;

String strMonth = "";
String strDay = "";

int weekDate = 0;
// `weekDate` is the `Calendar` day that starts a week: 2 (Monday) for the one database type
// matched by name, and 1 (Sunday) otherwise. `gc.add(DATE, -dayOfWeek + weekDate)` then moves a
// date back to that day; for example, a Thursday (5) with `weekDate` 1 moves back 4 days to
// Sunday.
if(wfsession.getCabType().equalsIgnoreCase("Oracle"))
	weekDate = 2;
else
	weekDate = 1;

// An empty `ReportDuration` means explicit start and end dates. Any other value derives the start
// date by stepping back from `EndDate`. A missing parameter makes `equalsIgnoreCase` throw.
if( request.getParameter( "ReportDuration" ).equalsIgnoreCase( "" ) )
{
	startDate = request.getParameter( "StartDate" );
	endDate = request.getParameter( "EndDate" );
}
else
{
	String tempDate = request.getParameter( "EndDate" );
	// `EndDate` is split at its first and last dashes into year, month and day, so it must have
	// the form year-month-day with numeric parts.
	int tempYear = Integer.parseInt( tempDate.substring( 0, tempDate.indexOf( "-" ) ) );
	int tempMonth = Integer.parseInt( tempDate.substring( tempDate.indexOf( "-" ) + 1 , tempDate.lastIndexOf( "-" ) ) );
	int tempDay = Integer.parseInt( tempDate.substring( tempDate.lastIndexOf( "-" ) + 1 , tempDate.length( ) ) );
	
	GregorianCalendar gc = new GregorianCalendar( tempYear, tempMonth,tempDay );
	// Week: the start is 7 days before the end date, pulled back to the first day of that week.
	if( request.getParameter( "ReportDuration" ).equalsIgnoreCase( "Week" ) )
	{
		endDate = WFUtility.convertDateToString( gc );
		gc.add( Calendar.DATE, -7 );
		int nDiff = gc.get( Calendar.DAY_OF_WEEK );
		gc.add( Calendar.DATE, -nDiff+weekDate );
		startDate = WFUtility.convertDateToString( gc );
	}
	else if( request.getParameter( "ReportDuration" ).equalsIgnoreCase( "Month" ) )
	{
		endDate = WFUtility.convertDateToString( gc );
		// Month: the start is the first day of the previous month. For weekly buckets it is then
		// pulled back to the start of its week so that buckets cover whole weeks.
		gc.add( Calendar.MONTH, -1 );
		gc.set( Calendar.DAY_OF_MONTH, 1 );
		if( strOption.equalsIgnoreCase( "W" ) )
		{
			int nDiff = gc.get( Calendar.DAY_OF_WEEK );
			gc.add( Calendar.DATE, -nDiff+weekDate );
		}
		startDate = WFUtility.convertDateToString( gc );
	}
	else  if( request.getParameter( "ReportDuration" ).equalsIgnoreCase( "Quarter" ) )
	{
		endDate = WFUtility.convertDateToString( gc );
		// Quarter: step back three months, then snap to the first day of that calendar quarter.
		// `nMonth` is 1-based, so a `Calendar` month index of 4 gives `nMonth` 5 and a start of
		// month index 3, day 1. A start of `nMonth` 11 snaps to month index 9, day 1.
		gc.add( Calendar.MONTH, -3 );
		nMonth = gc.get( Calendar.MONTH ) + 1;
		if ( nMonth == 1 || nMonth == 2 || nMonth == 3 )
		{
			gc = new GregorianCalendar( gc.get( Calendar.YEAR ), 0, 1 );
		}
		else if ( nMonth == 4 || nMonth == 5 || nMonth == 6 )
		{
			gc = new GregorianCalendar( gc.get( Calendar.YEAR ), 3, 1 );
		}
		else if ( nMonth == 7 || nMonth == 8 || nMonth == 9 )
		{
			gc = new GregorianCalendar( gc.get( Calendar.YEAR ), 6, 1 );
		}
		else if ( nMonth == 10 || nMonth == 11 || nMonth == 12 )
		{
			gc = new GregorianCalendar( gc.get( Calendar.YEAR ), 9, 1 );
		}
		
		// Weekly buckets also start the quarter on a week boundary, which can move the start back
		// into the previous quarter.
		if( strOption.equalsIgnoreCase( "W" ) )
		{
			int nDiff = gc.get( Calendar.DAY_OF_WEEK );
			gc.add( Calendar.DATE, -nDiff+weekDate );
		}
		startDate = WFUtility.convertDateToString( gc );
	}
	else if( request.getParameter( "ReportDuration" ).equalsIgnoreCase( "Year" ) )
	{
		endDate = WFUtility.convertDateToString( gc );
		// Year: step back one year. The start is then aligned to the period type: week start for
		// W, quarter start for Q, and first of the month for M and Q.
		gc.add( Calendar.YEAR, -1 );
		nMonth = gc.get( Calendar.MONTH ) + 1;
		if( strOption.equalsIgnoreCase( "W" ) )
		{
			int nDiff = gc.get( Calendar.DAY_OF_WEEK );
			gc.add( Calendar.DATE, -nDiff+weekDate );
		}

		if( strOption.equalsIgnoreCase( "Q" ) )
		{
			if ( nMonth == 1 || nMonth == 2 || nMonth == 3 )
			{
				gc = new GregorianCalendar( gc.get( Calendar.YEAR ), 0, 1 );
			}
			else if ( nMonth == 4 || nMonth == 5 || nMonth == 6 )
			{
				gc = new GregorianCalendar( gc.get( Calendar.YEAR ), 3, 1 );
			}
			else if ( nMonth == 7 || nMonth == 8 || nMonth == 9 )
			{
				gc = new GregorianCalendar( gc.get( Calendar.YEAR ), 6, 1 );
			}
			else if ( nMonth == 10 || nMonth == 11 || nMonth == 12 )
			{
				gc = new GregorianCalendar( gc.get( Calendar.YEAR ), 9, 1 );
			}
		}

		// Needed for Q as well, because the quarter snap only runs for Q and already sets day 1,
		// while M has no other step that resets the day.
		if( strOption.equalsIgnoreCase( "M" ) || strOption.equalsIgnoreCase( "Q" ) )
		{
			gc.set( Calendar.DAY_OF_MONTH, 1 );
		}

		startDate = WFUtility.convertDateToString( gc );
	}
}

      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n\r\n");
      out.write("\r\n\r\n");
	 

String strExceptionName, strProcessName, strExceptionId, strProcessDefId, time = "";

int nWidth = 1;

// The number of buckets of the `ReportType` unit between start and end. It sizes both arrays
// below, so it must be at least the number of buckets the date loop creates.
int nSize  = WFUtility.getDateDiff( WFUtility.getDateObject( startDate ), WFUtility.getDateObject( endDate ), request.getParameter( "ReportType" ) );

// `data[0][i]` holds the first date of bucket i and `data[1][i]` its last date; for daily buckets
// both are the same day.
String data[][] = new String[2][ nSize ];
// One count column per bucket. The lookup at `exceptionXml` always returns column 0, so a single
// column is enough.
double reportData[][] = new double[ nSize ][ nWidth ];
String header[] = new String[ nWidth ];

String strReportExceptionId = request.getParameter( "ExceptionId" );							
// Builds a tiny XML document that maps the requested exception id, used as a tag name, to column
// 0. Each result row's Id is then looked up in this map to find its column.
String strExceptionXml = new StringBuffer().append( "<" ).append( strReportExceptionId ).append( ">0</" ).append( strReportExceptionId ).append( ">" ).toString();
WFXmlResponse exceptionXml = new WFXmlResponse( strExceptionXml );

      out.write("\r\n");
      out.write("\r\n");
 
  	strProcessDefId = request.getParameter( "ProcessDefId" );
  	strExceptionId = request.getParameter( "ExceptionId" );
  	strProcessName = request.getParameter( "ProcessName" );
  	strExceptionName = request.getParameter( "ExceptionName" );
  	
  	// Missing, "null" or empty ids become null, which widens the server query to all processes or
  	// all exceptions, and the name shown on the page is replaced by the localized "all" label.
  	if ( strProcessDefId == null || strProcessDefId.equalsIgnoreCase( "null" ) || strProcessDefId.equalsIgnoreCase( "" ) )
  	{
  		strProcessDefId = null;
  		strProcessName = genRSB.getString("ALL_PROCESSES");
  	}
  	
  	if ( strExceptionId == null || strExceptionId.equalsIgnoreCase( "null" ) || strExceptionId.equalsIgnoreCase( "" ) )
  	{
  		strExceptionId = null;
  		strExceptionName = genRSB.getString("ALL_EXCEPTIONS");
  	}

	int nExceptionDetailsMainCode = 0;
	String strExceptionResponse = WFReport.WFGetWorkItemExceptionLog( wfsession.getJtsIp(), wfsession.getJtsPort(), wfsession.getDebugValue(), wfsession.getEngineName(), wfsession.getSessionId(), strProcessDefId, strExceptionId, startDate, endDate, strOption );
	WFXmlResponse exceptionDetailsXmlResponse = new WFXmlResponse( strExceptionResponse );

	// A positive `MainCode` is an error and is raised as a `WFException` carrying the server's
	// codes and text. Code 18 is let through like success, so the result list may simply be empty.
	nExceptionDetailsMainCode = Integer.parseInt( exceptionDetailsXmlResponse.getVal( "MainCode" ) );
	if( nExceptionDetailsMainCode > 0 && nExceptionDetailsMainCode != 18 )
	{
		throw new WFException( exceptionDetailsXmlResponse.getVal( "MainCode" ), exceptionDetailsXmlResponse.getVal( "SubErrorCode" ), 
							   exceptionDetailsXmlResponse.getVal( "TypeOfError" ), exceptionDetailsXmlResponse.getVal( "Subject" ),
							   exceptionDetailsXmlResponse.getVal( "Description" ), "Exception Log" );
	}

	WFXmlList logList = exceptionDetailsXmlResponse.createList( "ResultList", "Result" );
      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");
      out.write("\t\r\n");
 
int	count = 0;
String minDate = startDate, nextMinDate = startDate;
String strReportType = request.getParameter( "ReportType" );

// For "*" the bucket loop below still takes its own single-entry branch, because that branch
// checks the raw parameter rather than `strReportType`.
if ( strReportType.equalsIgnoreCase( "*" ) )
{
	strReportType = "D";
}

// `dateXml` maps each bucket's first date, used as a tag name, to the bucket index, so a result
// row's date can be turned into a row of `reportData`.
String dateXml = "<DateList>";

if( !WFUtility.getDateObject( startDate ).equals(  WFUtility.getDateObject( endDate ) ) )
{	
	// Buckets are appended until the current bucket end reaches `endDate`, so the last bucket
	// includes the end date. For daily buckets from the 1st to the 3rd, the entries are the 1st,
	// 2nd and 3rd, and the loop stops when `minDate` equals the end date.
	while( WFUtility.getDateObject( minDate ).before( WFUtility.getDateObject( endDate ) ) )
	{
		if( request.getParameter( "ReportType" ).equalsIgnoreCase( "*" ) )
		{
			dateXml = new StringBuffer().append( dateXml ).append( "<" ).append( startDate ).append( ">" ).append( count ).append( "</" ).append( startDate ).append( ">\n" ).toString();
			break;
		}
		else if( strReportType.equalsIgnoreCase( "D" ) )
		{
			// For days, `minDate` trails `nextMinDate` by one bucket, so the loop test checks the
			// day just recorded rather than the next one.
			minDate = nextMinDate;
			dateXml = new StringBuffer().append( dateXml ).append( "<" ).append( nextMinDate ).append( ">" ).append( count ).append( "</" ).append( nextMinDate ).append( ">\n" ).toString();
			data[0][count] = nextMinDate;
			data[1][count] = nextMinDate;
			nextMinDate = WFUtility.addDayToCalendar( nextMinDate );
			count++;
		}
		else if( strReportType.equalsIgnoreCase( "W" ) )
		{
			// A week bucket runs from its start to the end of that week and is clipped to
			// `endDate`. The next bucket starts the day after.
			minDate = addWeekToCalendar( nextMinDate , wfsession.getCabType());
			if( WFUtility.getDateObject( minDate ).after( WFUtility.getDateObject( endDate ) ) )
			{
				minDate = endDate;
			}
			dateXml = new StringBuffer().append( dateXml ).append( "<" ).append( nextMinDate ).append( ">" ).append( count ).append( "</" ).append( nextMinDate ).append( ">\n" ).toString();
			data[0][count] = nextMinDate;
			data[1][count] = minDate;
			nextMinDate = WFUtility.addDayToCalendar( minDate );
			count++;
		}
		else if( strReportType.equalsIgnoreCase( "M" ) )
		{
			// Month buckets are built like week buckets, but their end comes from adding a month
			// to the start, clipped to `endDate`.
			minDate = WFUtility.addMonthToCalendar( nextMinDate );
			dateXml = new StringBuffer().append( dateXml ).append( "<" ).append( nextMinDate ).append( ">" ).append( count ).append( "</" ).append( nextMinDate ).append( ">\n" ).toString();	
			if( WFUtility.getDateObject( minDate ).after( WFUtility.getDateObject( endDate ) ) )
			{
				minDate = endDate;
			}
			data[0][count] = nextMinDate;
			data[1][count] = minDate;
			nextMinDate = WFUtility.addDayToCalendar( minDate );
			count++;
		}
		else if( strReportType.equalsIgnoreCase( "Q" ) )
		{
			minDate = WFUtility.addQuarterToCalendar( nextMinDate );
			if( WFUtility.getDateObject( minDate ).after( WFUtility.getDateObject( endDate ) ) )
			{
				minDate = endDate;
			}
			data[0][count] = nextMinDate;
			data[1][count] = minDate;
			dateXml = new StringBuffer().append( dateXml ).append( "<" ).append( nextMinDate ).append( ">" ).append( count ).append( "</" ).append( nextMinDate ).append( ">\n" ).toString();
			nextMinDate = WFUtility.addDayToCalendar( minDate );
			count++;
		}
	}
}
else
{
	// When start and end are the same day, a single bucket 0 covers that day, whatever the report
	// type.
	dateXml = new StringBuffer().append( dateXml ).append( "<" ).append( nextMinDate ).append( ">" ).append( 0 ).append( "</" ).append( nextMinDate ).append( ">\n" ).toString();
	data[0][0] = startDate;
	data[1][0] = startDate;
}


      out.write("\r\n");
      out.write("\r\n");
 
	String strMinDate = "", strMaxDate = "";
	int nDatePos = 0;
	WFXmlResponse dateListXml = new WFXmlResponse( dateXml );
	String strTemp = "";
	// Rewinds the server result list before iterating so that every Result element is read from
	// the first one.
	logList.reInitialize(true);
	while(logList.hasMoreElements(true))
	{
		strMinDate  = logList.getVal( "MinDate" );
		// Only the date part of `MinDate` is kept (its first 10 characters), so it matches the
		// date tags written into `dateXml`.
		strMinDate = strMinDate.substring(0,10);
		strMaxDate  = logList.getVal( "MaxDate" );
		nDatePos = Integer.parseInt( dateListXml.getVal( strMinDate ) );
		int nExceptionPos = Integer.parseInt( exceptionXml.getVal( logList.getVal( "Id" ) ) );
    		// Each result row sets one cell rather than adding to it, so a later row for the same
    		// bucket and exception replaces an earlier one.
    		reportData[nDatePos][nExceptionPos] = Double.parseDouble( logList.getVal( "NoofExceptionRaised" ) );
		logList.skip(true);
	}

//*************************Chart Code*****************************************************
	

	String tempStr = request.getParameter( "ReportType" );
	// Replaces the report-type code with its localized name for display. Codes other than D, W, M
	// and Q, such as "*", are shown as given.
	if ( tempStr.equalsIgnoreCase( "D" ) )
	{
		tempStr = genRSB.getString("DAY");
	}
	else if ( tempStr.equalsIgnoreCase( "W" ) )
	{
		tempStr = genRSB.getString("WEEK");
	}
	else if ( tempStr.equalsIgnoreCase( "M" ) )
	{
		tempStr = genRSB.getString("MONTH");
	}
	else if ( tempStr.equalsIgnoreCase( "Q" ) )
	{
		tempStr = genRSB.getString("QUARTER");
	}

//**************************Graph Part*****************************************************

    	String strImageName 			= genRSB.getString("PROCESS_EXCEPTION");
			  // A random suffix from 0 to 99 is added to the localized base name, so successive
			  // requests usually write to different files.
			  String strGraphName 			= new StringBuffer().append( strImageName ).append( ( int ) ( Math.random() * 100 ) ).append( ".jpg" ).toString(); 
			  // The session creation time is passed to both calls, keying the chart files to this
			  // session; the cleanup runs before the new path is built.
			  WFUtility.deleteFiles( strImageName, String.valueOf( session.getCreationTime() ), strApplicationPath );
			  String strImagePath 			= WFUtility.getGraphPath( strGraphName, String.valueOf( session.getCreationTime() ), strApplicationPath );
			  String strTitle			= genRSB.getString("EXCEPTION_DETAILS");
			  String xAxisTitle			= genRSB.getString("DATE");
			  String yAxisTitle			= genRSB.getString("NUMBER_EXCEPTIONS_RAISED");
    	
			com.jrefinery.data.BasicTimeSeries series = new com.jrefinery.data.BasicTimeSeries(strTitle, com.jrefinery.data.Day.class);
			int nnYear = 0, nnMonth = 0, nnDay = 0;
			String strDate = "";
			int size = data[0].length;
			for(int i=0;i<size;i++)
			{	
				strDate = data[0][i];
				// Fixed character positions assume each bucket date is laid out as four-digit
				// year, two-digit month and two-digit day, separated by single characters.
				nnYear		= Integer.parseInt( strDate.substring( 0, 4 ) );
				nnMonth		= Integer.parseInt( strDate.substring( 5, 7 ) );
				nnDay		= Integer.parseInt( strDate.substring( 8, 10 ) );
				try
				{
					// A point that the series rejects, such as one with a repeated day, is logged
					// and skipped, so one bad bucket does not stop the chart.
					series.add(new com.jrefinery.data.Day( nnDay,nnMonth,nnYear), reportData[i][0]);
				}
				catch(Exception exp)
				{
					exp.printStackTrace();
				}
			}
			
			// From here on the plotted dataset may be replaced: for more than 11 buckets the chart
			// shows only the fitted line, not the raw counts.
			com.jrefinery.data.XYDataset xyData1 		= new com.jrefinery.data.TimeSeriesCollection(series);
			com.jrefinery.chart.data.PlotFit pf = null;
			
			// smooth long series with a moving average, then a linear fit
			if( size > 11 )
			{
				com.jrefinery.chart.data.MovingAveragePlotFitAlgorithm mavg = new com.jrefinery.chart.data.MovingAveragePlotFitAlgorithm();
    				mavg.setPeriod(10);
				pf = new com.jrefinery.chart.data.PlotFit(xyData1, mavg);
				xyData1 = pf.getFit();				
				pf = new com.jrefinery.chart.data.PlotFit(xyData1, new com.jrefinery.chart.data.LinearPlotFitAlgorithm());
				xyData1 = pf.getFit();
			}
			
			com.jrefinery.chart.JFreeChart  chart 	= com.jrefinery.chart.ChartFactory.createTimeSeriesChart(strTitle, xAxisTitle, yAxisTitle, xyData1, true);
  			chart.setBackgroundPaint( new GradientPaint( 0, 0, new Color( 255, 255, 255 ), 1000, 1000, new Color( 255, 255, 255 ) ) );
			com.jrefinery.chart.XYPlot                		plot5 = (com.jrefinery.chart.XYPlot) chart.getXYPlot();
			com.jrefinery.chart.VerticalNumberAxis 		axis5 = (com.jrefinery.chart.VerticalNumberAxis) plot5.getRangeAxis();
			// The y axis scales to the data's own range instead of always starting at zero.
			axis5.setAutoRangeIncludesZero(false);			

			FileOutputStream fos = new FileOutputStream( strImagePath );
			int chartSize = 700;
			// The chart is always written at 700x300 pixels, whatever the number of buckets.
			com.jrefinery.chart.ChartUtilities.writeChartAsJPEG(fos, chart, chartSize, 300);
			fos.close();
			
			// Turns the file path into a URL path by keeping everything from "charts" onward and
			// prefixing the fixed web context. For example, ".../app/charts/s/x.jpg" becomes
			// "<context>/charts/s/x.jpg". If the path has no "charts", `indexOf` returns -1 and
			// `substring` throws.
			int pos = strImagePath.indexOf("charts");
			strImagePath =new StringBuffer().append( "/omniflow/" ).append(strImagePath.substring(pos,strImagePath.length())).toString();
//***********************************************************************************************

      out.write("\r\n");
      out.write("<html dir=");
      out.print(genRSB.getString("HTML_DIR"));
      out.write(">\r\n\r\n<head>\r\n<title>");
      out.print(genRSB.getString("TITLE_EXCEPTIONS_DETAILS_REPORT"));
      out.write("</title>\r\n<link href=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("css/docstyle.css\" rel=\"stylesheet\" type=\"text/css\">\r\n<meta HTTP-EQUIV=\"content-type\" CONTENT=\"text/html;charset=");
      out.print(strEncoding);
      out.write("\">\r\n<script language=\"javascript\" src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("scripts/pmconstants.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/wfgeneral.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/report.js\"></script>\r\n<script language=\"JavaScript\" src=\"/omniflow/scripts/exception_report.js\"></script>\r\n</head>\r\n\r\n<script>\r\nvar DateFormat = '");
      out.print(WFConfiguration.getConfValue("DateFormat"));
      // `prepareForm` copies the report criteria into the hidden form below so they can be posted
      // to the save page.
      out.write("';\r\n\r\nfunction prepareForm()\r\n{\r\n\tdocument.forms['ProcessForm'].ExceptionName.value = decode_utf8('");
      // Names go through `WFUtility.encode` and are decoded in the browser by `decode_utf8`. The
      // id and date parameters are instead escaped for a single-quoted JavaScript string.
      out.print(WFUtility.encode( request.getParameter( "ExceptionName" )) );
      out.write("');\t\r\n\tdocument.forms['ProcessForm'].ProcessName.value = decode_utf8('");
      out.print(WFUtility.encode( request.getParameter( "ProcessName" )) );
      out.write("');\r\n\tdocument.forms['ProcessForm'].ProcessDefId.value = '");
      out.print( escapeJs( request.getParameter( "ProcessDefId" ) ) );
      out.write("';\r\n\tdocument.forms['ProcessForm'].ExceptionId.value = '");
      out.print( escapeJs( request.getParameter( "ExceptionId" ) ) );
      out.write("';\r\n\tdocument.forms['ProcessForm'].ReportType.value = '");
      out.print( escapeJs( request.getParameter( "ReportType" ) ) );
      out.write("';\r\n\tdocument.forms['ProcessForm'].ReportDuration.value = '");
      out.print( escapeJs( request.getParameter( "ReportDuration" ) ) );
      out.write("';\r\n\tdocument.forms['ProcessForm'].StartDate.value = '");
      out.print( escapeJs( request.getParameter( "StartDate" ) ) );
      out.write("';\r\n\tdocument.forms['ProcessForm'].EndDate.value = '");
      out.print( escapeJs( request.getParameter( "EndDate" ) ) );
      out.write("';\r\n\tdocument.forms['ProcessForm'].StartTime.value = '");
      out.print( escapeJs( request.getParameter( "StartTime" ) ) );
      out.write("';\r\n\tdocument.forms['ProcessForm'].EndTime.value = '");
      out.print( escapeJs( request.getParameter( "EndTime" ) ) );
      out.write("';\r\n\tdocument.forms['ProcessForm'].DateTime.value = getDateTime();\r\n}\r\nvar allWindows = new Array();\r\n\r\nfunction HelpOnClick()\r\n{\r\n\tw=HelpClick(\"/omniflow/\" + PATH+ \"help/webhelp/Exception_Details_Report.htm\");\r\n}\r\n</script>\r\n\r\n<body topmargin=\"0\" leftmargin=\"10\" onunload='closeWindows(); return false;'>\r\n\r\n<table border=\"0\" cellspacing=\"1\" width=\"100%\">\r\n  <tr>\r\n    <td colspan=\"2\" height=\"52\" width=\"50%\"><img src=\"/omniflow/");
      out.print(genRSB.getString("Path"));
      out.write("images/logo.gif\" width=\"125\" height=\"50\" alt=\"");
      out.print(genRSB.getString("LOGO_GIF"));
      out.write("\"></td>\r\n    <td colspan=\"2\" width=\"40%\" align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\" class=\"EWLabel\"><a href=\"Print%20version%20of%20User_history.htm\" target=\"_blank\"><img src=\"/omniflow/");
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
      out.print(genRSB.getString("TITLE_EXCEPTIONS_DETAILS_REPORT"));
      out.write("</td>\r\n  </tr>\r\n  <tr>\r\n    <td colspan=\"5\" class=\"EWLabel\"><p align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\"><script>document.write(showDateTime())</script><hr></td>\t\r\n  </tr>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"30%\" height=\"17\"><span class=\"EWLabelBlue\">");
      out.print(genRSB.getString("CRITERIA"));
      out.write("</span></td>\r\n\t<td colspan=\"4\" width=\"70%\" align=\"");
      out.print(genRSB.getString("RIGHT"));
      out.write("\"><a href=\"\" class=\"EWEnabledLink\" onClick=\"showTable();return false;\">");
      out.print(genRSB.getString("TABULAR_VIEW"));
      out.write("</a> ");
      out.print(genRSB.getString("FWD_SLASH"));
      out.write(" <span class=\"ewlabel\">");
      out.print(genRSB.getString("GRAPHICAL_VIEW"));
      out.write("</span>\r\n\t</td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"25%\" height=\"23\" colspan=\"2\" class=\"EWLabel3red\">");
      out.print(genRSB.getString("PROCESS_COLON"));
      out.write("&nbsp;");
      out.print( escapeHtml( strProcessName ) );
      out.write("</td>\r\n    <td width=\"30%\" height=\"23\" class=\"EWLabel3red\">");
      out.print(genRSB.getString("EXCEPTION_NAME"));
      out.write(" ");
      out.print(genRSB.getString("COLON"));
      out.write(" ");
      out.print( escapeHtml( strExceptionName ) );
      out.write("</td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"25%\" height=\"23\" class=\"EWLabel3red\" colspan=2>");
      out.print(genRSB.getString("REPORT_DURATION_COLON"));
      out.write("&nbsp;");
      out.print(genRSB.getString("FROM"));
      out.write("&nbsp;");
      out.print(WFUtility.reverseDate( startDate,genRSB ));
      out.write("&nbsp;\r\n\t");
      // The "from" time is `StartTime` when it is present and not the text "null"; otherwise
      // `EndTime` is shown in its place.
      if( request.getParameter( "StartTime" ) != null && !request.getParameter( "StartTime" ).equalsIgnoreCase( "null" ) && !request.getParameter( "StartTime" ).equals( "" ) )
	{
		time = request.getParameter( "StartTime" );
	}			
	else
	{
		time = request.getParameter("EndTime");
	}
	
      out.write("\r\n\t");
      out.print( escapeHtml( time ) );
      out.write("\r\n\t&nbsp;<BR>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
      out.print(genRSB.getString("TO"));
      out.write("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
      out.print(WFUtility.reverseDate( endDate, genRSB));
      out.write("&nbsp;\r\n\t");
      out.print( escapeHtml( request.getParameter("EndTime") ) );
      out.write("</td>\r\n    <td height=\"23\" class=\"EWLabel3red\">");
      out.print(genRSB.getString("REPORT_TYPE_COLON"));
      out.write(" ");
      out.print( escapeHtml( tempStr ) );
      out.write("</td>\r\n  </tr>\r\n  <tr>\r\n    <td width=\"100%\" height=\"59\" align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\" colspan=\"5\"><hr>\r\n    </td>\r\n  </tr>\r\n</table>\r\n\r\n<p align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\"><img src=\"");
      out.print( strImagePath );
      out.write("\">\r\n<table border=\"0\" width=\"100%\" cellspacing=\"1\">\r\n  <tr>\r\n    <td valign=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\" width=\"100%\" colspan=4><p align=\"");
      out.print(genRSB.getString("CENTER"));
      out.write("\">\r\n    <input type=\"button\" value=\"");
      out.print(genRSB.getString("BUTTON_CLOSE"));
      out.write("\" name=\"B2\" class=\"EWButton\" onclick=\"window.parent.close(); return false;\"></td>\r\n  </tr>\r\n</table>\r\n\r\n<form name=\"ProcessForm\" action=\"saveexceptionreport.jsp\" target=\"\" method=\"post\">\r\n<input type=\"hidden\" name=\"ExceptionName\" value=\"\">\r\n<input type=\"hidden\" name=\"ProcessName\" value=\"\">\r\n<input type=\"hidden\" name=\"ProcessDefId\" value=\"\">\r\n<input type=\"hidden\" name=\"ExceptionId\" value=\"\">\r\n<input type=\"hidden\" name=\"ReportType\" value=\"\">\r\n<input type=\"hidden\" name=\"ReportDuration\" value=\"\">\r\n<input type=\"hidden\" name=\"StartDate\" value=\"\">\r\n<input type=\"hidden\" name=\"EndDate\" value=\"\">\r\n<input type=\"hidden\" name=\"DateTime\" value=\"\">\r\n<input type=\"hidden\" name=\"EndTime\" value=\"\">\r\n<input type=\"hidden\" name=\"StartTime\" value=\"\">\r\n</form>\r\n\r\n</body>\r\n</html>");
    } catch (Throwable t) {
      // Buffered output is discarded before error handling, so the error page does not follow a
      // half-written report.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      // Hands the throwable to the page context, which forwards to the error page named when the
      // context was created.
      if (pageContext != null) pageContext.handlePageException(t);
    } finally {
      // Runs on success and on failure, returning the page context to the factory for reuse.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
